package gal.xunta.axendacultura.view.common

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Base of the fragment pagers. With resumeOnlyCurrentFragment only the page shown is resumed;
 * otherwise every page kept is resumed and told its visibility through setUserVisibleHint.
 */
abstract class AdapterFragmentPagerSuper(fragmentManager: FragmentManager, resumeOnlyCurrentFragment: Boolean = false) :
    FragmentPagerAdapter(fragmentManager, if (resumeOnlyCurrentFragment) BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT else BEHAVIOR_SET_USER_VISIBLE_HINT)
