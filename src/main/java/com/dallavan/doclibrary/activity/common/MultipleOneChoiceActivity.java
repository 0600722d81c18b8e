package com.dallavan.doclibrary.activity.common;

/**
 * The picker screen that forms start for a choice field (多选（互斥项只能单独选）：勾选后点“完成”返回); all the work is in AbsMultipleOneChoiceActivity.
 */
public class MultipleOneChoiceActivity extends AbsMultipleOneChoiceActivity {
}
