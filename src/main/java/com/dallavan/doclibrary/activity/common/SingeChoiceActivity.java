package com.dallavan.doclibrary.activity.common;

/**
 * The picker screen that forms start for a choice field (单选：点选一项即返回); all the work is in AbsSingeChoiceActivity.
 */
public class SingeChoiceActivity extends AbsSingeChoiceActivity {
}
