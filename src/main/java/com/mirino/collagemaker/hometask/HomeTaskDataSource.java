package com.mirino.collagemaker.hometask;

import java.util.Observer;

/**
 * A home data source: it observes the material libraries and reports loads through Callback.
 */
public interface HomeTaskDataSource<T> extends Observer {

    interface Callback {
        void onDataLoaded(String group);
    }

    interface Orderable {
        int getOrder();
    }
}
