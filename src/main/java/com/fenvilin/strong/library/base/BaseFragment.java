/*
 * Abstract fragment that adds nothing to ZBaseFragment.
 */
package com.fenvilin.strong.library.base;

public abstract class BaseFragment extends ZBaseFragment {

}
