// Stand-in for the RongCloud IM kit (not served by any registry): the conversation list screen.
// The app only declares a field of this type, so it is a plain Fragment with no view.
package io.rong.imkit.fragment;

import androidx.fragment.app.Fragment;

public class ConversationListFragment extends Fragment {
}
