// Stand-in for the maker's product wall, which no registry serves: it reaches no server, so it lists no product.
package com.dalneno.android.product.sdk.ui.fragment;

import android.support.v4.app.Fragment;

/** The page of the maker's other apps; here an empty page. */
public class ProductFragment extends Fragment {
}
