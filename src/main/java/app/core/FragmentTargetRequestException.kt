/*
 * Fragment state exception whose message names the target fragment, the request code and the
 * fragment being changed, passing code 1 to FragmentStateException.
 */
package app.core

import androidx.fragment.app.Fragment

class FragmentTargetRequestException(
	fragment: Fragment,
	targetFragment:
	Fragment, requestCode: Int) : FragmentStateException(
	1, fragment, "Attempting to set target fragment " + targetFragment + " with request code " + requestCode + " for fragment " + fragment)
