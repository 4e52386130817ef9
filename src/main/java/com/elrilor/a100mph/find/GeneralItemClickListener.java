/*
 * Callbacks from general-list rows: opening one item, or jumping to a category's full tab.
 */
package com.elrilor.a100mph.find;

interface GeneralItemClickListener {
    void onItemClick(String type, String id, String status);
    void onMoreClick(String type);
}
