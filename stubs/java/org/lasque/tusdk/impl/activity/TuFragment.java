package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

/**
 * Stand-in for TuSdk's component screen, written for this app: only named as the last screen of a
 * component, which here shows none (null is passed).
 */
public class TuFragment extends Fragment {
}
