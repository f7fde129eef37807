package app.web;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import base.BackClickListener;
import ui.base.BaseView;

import com.gyf.immersionbar.ImmersionBar;
import com.ralrorel.R;

import h4.a_2;
import i4.d_2;
import i4.e_2;
import app.binding.WebBindingBase;
import app.input3.c;

public final class WebPageView extends BaseView {
    public WebBindingBase binding;
    public final c bridgeHolder;
    public WebPageView() {
        WebBridgeInitializer initializer = WebBridgeInitializer.INSTANCE;
        d_2.f(initializer, "initializer");
        bridgeHolder = new c<>(initializer);
    }

    @Override
    public final void attachActivity(FragmentActivity activity) {
        d_2.f(activity, "activity");

        ViewDataBinding contentBinding = DataBindingUtil.setContentView(activity, R.layout.activity_web);
        d_2.e(contentBinding, "setContentView(activity, R.layout.activity_web)");
        this.binding = (WebBindingBase) contentBinding;

        WebPagePresenter pagePresenter = (WebPagePresenter) getPresenter();
        ImageView imageView = requireBinding().titleBar.titleLeft;
        d_2.e(imageView, "d.titleBar.titleLeft");
        imageView.setVisibility(0);
        imageView.setOnClickListener(new BackClickListener());

        WebSettings settings = requireBinding().webview.getSettings();
        d_2.e(settings, "d.webview.settings");
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        k0.b_2.d();

        requireBinding().webview.addJavascriptInterface((WebBridge) this.bridgeHolder.a(), "dlc");
        requireBinding().webview.setWebViewClient(new WebPageClient(this));
        requireBinding().webview.setWebChromeClient(new ConsoleChromeClient());

        String url = ((WebPagePresenter) getPresenter()).url;
        boolean empty = url == null || url.length() == 0;
        if (!empty) {
            requireBinding().webview.loadUrl(url);
        }

        if (!pagePresenter.showTitleBar) {
            FragmentActivity activity2 = getPresenter().getActivity();
            ImmersionBar with = ImmersionBar.with(activity2);
            d_2.b(with);
            with.transparentNavigationBar();
            with.init();

            View view = requireBinding().titleBar.x1;
            d_2.e(view, "d.titleBar.root");
            view.setVisibility(8);
        }

    }

    public final WebBindingBase requireBinding() {
        WebBindingBase dataBinding = this.binding;
        if (dataBinding == null) {
            d_2.i("d");
            throw null;
        }
        return dataBinding;
    }

    public static final class WebBridgeInitializer extends e_2 implements a_2 {
        public static final WebBridgeInitializer INSTANCE = new WebBridgeInitializer();

        public WebBridgeInitializer() {
            super(0);
        }

        @Override
        public final Object b() {
            return new WebBridge();
        }
    }
}
