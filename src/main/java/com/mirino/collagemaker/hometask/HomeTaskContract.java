/*
 * Splits the home screen into a view that draws banners and hot sections and a presenter that
 * keeps the attached view and decides what each tap opens.
 */
package com.mirino.collagemaker.hometask;

import android.content.Context;
import android.content.Intent;

import com.mirino.collagemaker.hometask.hot.HotSection;

import java.util.List;

public interface HomeTaskContract {

    interface HomeView {
        // The presenter starts screens from it, so it must be an Activity.
        Context getContext();

        void highlightSelectedHot();

        void notifyDataChanged();

        void showBanners(List<HomeTaskItem> banners);

        void showHotMaterials(List<HotSection> sections);
    }

    abstract class HomePresenter {

        /**
         * Null before attachView and after detachView.
         */
        private HomeView view;

        public void attachView(HomeView view) {
            this.view = view;
        }

        public void detachView() {
            view = null;
        }

        /**
         * Presenter code should check this before using getView, because the view is detached in
         * the activity's onDestroy.
         */
        public boolean isViewAttached() {
            return view != null;
        }

        public HomeView getView() {
            return view;
        }

        public abstract void loadData();

        public abstract void openTask(String taskType);

        public abstract void openItem(HomeTaskItem item);

        public abstract void startBannerCycle();

        public abstract List<HomeTaskItem> getBanners();

        public abstract void onBannerClick(int position);

        /**
         * When this returns true, HomeActivity calls refreshMaterials.
         */
        public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

        public abstract void refreshMaterials();
    }
}
