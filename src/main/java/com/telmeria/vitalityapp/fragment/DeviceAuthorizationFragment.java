/*
 * Runs a device's web-based registration page inside a WebView and reports whether the user
 * approved the connection. newInstance packs the device name, registration URL, parent screen
 * class and drawer label into the arguments, and onCreate unpacks them. onViewCreated shows a
 * spinner, clears WebView cookies and loads the URL through a DeviceConnectionWebViewClient, which
 * calls back into pageDidLoad and authorizationComplete. A result is acted on only while the
 * fragment is resumed; a result that arrives while paused is held until onResume. Acting on it
 * pops the back stack and shows a toast.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.web_view_client.DeviceConnectionWebViewClient;

import roboguice.inject.InjectView;

public class DeviceAuthorizationFragment extends NavigationFragment implements DeviceConnectionWebViewClient.Delegate {

    /**
     * Bundle keys for the arguments; DEVICE_NAME and DEVICE_REGISTRATION_URL are also written to
     * the saved instance state.
     */
    protected static final String DEVICE_NAME = "device_name";
    protected static final String DEVICE_REGISTRATION_URL = "device_registration_url";
    private static final String PARENT_CLASS = "parent_class";
    private static final String DRAWER_STRING = "drawer_string";

    @Inject
    ApiClient apiClient;

    @InjectView(R.id.content)
    WebView webView;

    @Inject
    CookieManager cookieManager;

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    /**
     * True only between onResume and onPause; it decides whether an authorization result is
     * handled at once or deferred.
     */
    private boolean hasFocus;
    /**
     * authComplete and isApproved hold a result that came in while paused, so onResume can replay
     * it.
     */
    private boolean authComplete;
    private boolean isApproved;
    /**
     * onCreate overwrites this with the argument value, which is null when the key is absent; the
     * title then reads "Connect null".
     */
    private String deviceName = "";
    private String deviceRegistrationUrl;
    private Class parentClass;
    private String drawerString;

    /**
     * device must be non-null, since its name and URL are read here; the parent class travels as a
     * Serializable.
     */
    public static DeviceAuthorizationFragment newInstance(Device device, Class parentFragmentClass, String drawerString) {
        DeviceAuthorizationFragment fragment = new DeviceAuthorizationFragment();
        Bundle arguments = new Bundle();
        arguments.putString(DEVICE_NAME, device.getName());
        arguments.putString(DEVICE_REGISTRATION_URL, device.getRegistrationUrl());
        arguments.putSerializable(PARENT_CLASS, parentFragmentClass);
        arguments.putString(DRAWER_STRING, drawerString);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(DEVICE_REGISTRATION_URL, deviceRegistrationUrl);
        outState.putString(DEVICE_NAME, deviceName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        deviceName = arguments.getString(DEVICE_NAME, null);
        deviceRegistrationUrl = arguments.getString(DEVICE_REGISTRATION_URL, null);
        parentClass = (Class) arguments.getSerializable(PARENT_CLASS);
        // An absent drawer label becomes "", not null.
        drawerString = arguments.getString(DRAWER_STRING, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_authorization, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays up until the web view client reports pageDidLoad.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // Clears every cookie in the shared WebView store before loading, so the registration page
        // is not served with cookies left from earlier sessions.
        cookieManager.removeAllCookie();
        setupWebClient(deviceRegistrationUrl);
    }

    @Override
    public String getActionBarTitle() {
        // For example, a device named "Scale" gives the title "Connect Scale".
        return String.format("Connect %s", deviceName);
    }

    @Override
    public String getDrawerSelection() {
        return drawerString;
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return parentClass;
    }

    public void onResume() {
        super.onResume();
        hasFocus = true;
        // Replays a result that arrived while the fragment was paused.
        if (authComplete) {
            notifyConnectedAndRedirectToConnectedDevices(isApproved);
        }
    }

    public void onPause() {
        super.onPause();
        hasFocus = false;
    }

    private void setupWebClient(String url) {
        WebViewClient webViewClient = new DeviceConnectionWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        // JavaScript is turned on before loadUrl so the registration page runs its scripts from
        // the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void authorizationComplete(boolean isApproved) {
        this.isApproved = isApproved;
        authComplete = true;
        if (hasFocus) {
            notifyConnectedAndRedirectToConnectedDevices(isApproved);
        }
    }

    @Override
    public void pageDidLoad() {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    }

    private void notifyConnectedAndRedirectToConnectedDevices(boolean approved) {
        // Leaves this screen first; the toast then uses the activity, so it remains visible after
        // the pop.
        navigator.popBackStack();
        Integer toastStringResId = approved ? R.string.device_connected : R.string.device_not_connected;
        Toast.makeText(getActivity(), toastStringResId, Toast.LENGTH_SHORT).show();
    }
}
