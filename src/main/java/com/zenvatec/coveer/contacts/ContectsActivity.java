package com.zenvatec.coveer.contacts;

import com.zenvatec.coveer.BaseActivity;

/**
 * Has no behaviour of its own beyond what BaseActivity provides.
 */
public class ContectsActivity extends BaseActivity {

}
