package com.dalnenix.ioc.view;

/**
 * Lets a pager adapter supply an icon for each page index.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
