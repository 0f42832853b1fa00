// Stand-in for Fragmentation's me.yokeyword.fragmentation.SupportFragment (not served by any
// registry): a plain androidx Fragment.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {
}
