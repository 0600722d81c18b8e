/*
 * Callbacks that receive a cascade value object, or a node id when an item is selected or cleared.
 */
package com.dallavan.doclibrary.view.base;

import com.dallavan.doclibrary.model.SFCascadeVo;

public interface CascadeListener {

    public void onCascadeChanged(SFCascadeVo cascadeVo);

    public void onItemSelected(Integer nodeId);

    public void onItemCleared(Integer nodeId);
}
