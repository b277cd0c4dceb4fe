/*
 * Another screen class that inherits all of CommonThirdActivity's behavior and has no members.
 */
package com.zenvaza.baocms.activity;

public class CommonFourActivity extends CommonThirdActivity {
}
