package com.welmelio.sevenseconds.common;

public class UmengShareUtils {
}
