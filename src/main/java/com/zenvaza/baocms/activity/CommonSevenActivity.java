/*
 * A screen class that inherits all of CommonSixActivity's behavior and has no members of its own.
 */
package com.zenvaza.baocms.activity;

public class CommonSevenActivity extends CommonSixActivity {
}
