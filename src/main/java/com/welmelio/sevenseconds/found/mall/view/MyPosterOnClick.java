/*
 * Callback through which MyPosterView reports the index of the clicked slide.
 */
package com.welmelio.sevenseconds.found.mall.view;

public interface MyPosterOnClick {
    public void onMyclick(int position);
}
