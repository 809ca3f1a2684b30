/*
 * Sorts Orderable items by ascending getOrder, so orders 3, 1, 2 become 1, 2, 3; Integer.compare
 * cannot overflow the way a subtraction could.
 */
package com.mirino.collagemaker.hometask.hot;

import com.mirino.collagemaker.hometask.HomeTaskDataSource;

import java.util.Comparator;

/** Ascending by sort number. */
public class OrderComparator implements Comparator<HomeTaskDataSource.Orderable> {

    @Override
    public int compare(HomeTaskDataSource.Orderable a, HomeTaskDataSource.Orderable b) {
        return Integer.compare(a.getOrder(), b.getOrder());
    }
}
