// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by the registry): only what this app calls.
package com.chad.library.adapter.base.entity;

/** An item of a {@code BaseMultiItemQuickAdapter}; its type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
