/*
 * A screen class that inherits all of CommonThirdActivity's behavior and adds nothing.
 */
package com.zenvaza.baocms.activity;

public class CommonFirstActivity extends CommonThirdActivity {
}
