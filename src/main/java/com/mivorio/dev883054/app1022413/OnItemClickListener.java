package com.mivorio.dev883054.app1022413;

/**
 * Told which entry of a list or grid was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
