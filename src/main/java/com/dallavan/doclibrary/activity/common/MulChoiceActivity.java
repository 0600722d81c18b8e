package com.dallavan.doclibrary.activity.common;

/**
 * The picker screen that forms start for a choice field (多选：勾选后点“完成”返回); all the work is in AbsMulChoiceActivity.
 */
public class MulChoiceActivity extends AbsMulChoiceActivity {
}
