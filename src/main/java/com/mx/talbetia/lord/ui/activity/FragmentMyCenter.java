/*
 * A Fragment with no overrides, so it supplies no view.
 */
package com.mx.talbetia.lord.ui.activity;

import android.support.v4.app.Fragment;

public class FragmentMyCenter extends Fragment {}
