/*
 * Talks to the Samsung Health SDK for SHealthUtils: it holds a permission manager and a data
 * resolver built on a shared HealthDataStore, requests and checks read permissions for four data
 * types, and turns a date range into a resolver filter for reads. Permission results arrive
 * asynchronously at permissionListener, which caches the map and notifies the delegate, so
 * setDelegate must be called before requestPermissions. Reads go out with a caller-supplied
 * CustomSHealthResultListener, which is also given any exception thrown while sending the request.
 */
package com.telmeria.vitalityapp.util.samsungHealth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Device;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

 class SHealthUtilsHelper {

     /**
      * READ keys for all four data types; the same set is used both to request permissions and to
      * check which are granted.
      */
     private static final Set<HealthPermissionManager.PermissionKey> APP_PERMISSION_KEYS;

     static {
         APP_PERMISSION_KEYS = new HashSet<>();
         APP_PERMISSION_KEYS.add(getReadPermission("com.samsung.health.weight"));
         APP_PERMISSION_KEYS.add(getReadPermission("com.samsung.health.sleep"));
         APP_PERMISSION_KEYS.add(getReadPermission("com.samsung.health.step_count"));
         APP_PERMISSION_KEYS.add(getReadPermission("com.samsung.health.food_intake"));
     }
     private HealthDataResolver resolver;
     private HealthPermissionManager permissionManager;
     private HealthDataStore healthDataStore;
     /**
      * Overwritten by each permission result and by each getCurrentAppPermissions call.
      */
     private Map<HealthPermissionManager.PermissionKey, Boolean> currentAppPermissions;

     private SHealthHelperDelegate delegate;

     /**
      * Builds a new READ key for the given data type on each call; SHealthUtils also uses it to
      * look up entries in the permission map.
      */
     @NonNull
     public static HealthPermissionManager.PermissionKey getReadPermission(String dataType) {
         return new HealthPermissionManager.PermissionKey(
                 dataType,
                 HealthPermissionManager.PermissionType.READ);
     }

     public void setDelegate(SHealthHelperDelegate delegate) {
         this.delegate = delegate;
     }

     SHealthUtilsHelper(HealthDataStore store, Context context) {
         healthDataStore = store;
         permissionManager = new HealthPermissionManager(store);
         HealthDataService dataService = new HealthDataService();
         dataService.initialize(context);
         resolver = new HealthDataResolver(store, null);
     }

     /**
      * Asks for all four keys in one request; the result arrives later at permissionListener.
      */
     void requestPermissions() {
         HealthResultHolder<HealthPermissionManager.PermissionResult> result =
                 permissionManager.requestPermissions(APP_PERMISSION_KEYS);
         result.setResultListener(permissionListener);
     }

     private HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>
             permissionListener = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
         @Override
         public void onResult(HealthPermissionManager.PermissionResult result) {
             currentAppPermissions = result.getResultMap();
             // delegate is used without a null check, so setDelegate must have been called before
             // the result arrives.
             delegate.onPermissionRequested();
         }
     };

     /**
      * Builds a new Device each time, with name, description and icon from resources, the sHealth
      * flag set and the Samsung Health app package name.
      */
     Device getSamsungDevice(Context context) {
         Device samsungHealthDevice = new Device();
         samsungHealthDevice.setDescription(context.getString(R.string.shealth_device_description));
         samsungHealthDevice.setName(context.getString(R.string.shealth_device_name));
         samsungHealthDevice.setIconResourceId(R.drawable.s_health_icon);
         samsungHealthDevice.setsHealth(true);
         samsungHealthDevice.setPackageName("com.sec.android.app.shealth");
         return samsungHealthDevice;
     }

     void connectSHealth() {
         healthDataStore.connectService();
     }

     public void disconnectSHealth() {

         healthDataStore.disconnectService();
     }

     Map<HealthPermissionManager.PermissionKey, Boolean> getCurrentAppPermissions() {

         // Queries the permission manager each time, so the map reflects the current grants and
         // also replaces the cached one.
         currentAppPermissions = permissionManager.isPermissionAcquired(APP_PERMISSION_KEYS);
         return currentAppPermissions;
     }

     /**
      * Builds the condition start <= dateFilterProperty <= end and, when an offset property is
      * given, also (end minus SYNC_END_TIME_OFFSET_HRS hours) < offset property <= end. For food
      * intake, for example, a record matches only if its create_time is within the range and its
      * start_time is within that final window before endDate.
      */
     private HealthDataResolver.Filter getFilter(final Date startDate, Date endDate,
                                                 String dateFilterProperty,
                                                 @Nullable String optionalOffsetProperty) {
         List<HealthDataResolver.Filter> filters = new LinkedList<>();
         //filter from min to endDate
         filters.add(HealthDataResolver.Filter.lessThanEquals(dateFilterProperty, endDate.getTime()));
         // Length of the array passed to toArray: 1 for the end bound alone, 3 once the two window
         // bounds are added.
         int size = 1;
         // the first filter is ok, so lets add the last 48 hours before the actual filter
         Calendar offsetStart = Calendar.getInstance();
         offsetStart.setTime(endDate);
         offsetStart.add(Calendar.HOUR, -Constants.SHealth.SYNC_END_TIME_OFFSET_HRS);
         //add filters fields
         if (optionalOffsetProperty != null) {
             addOffsetFilter(optionalOffsetProperty, offsetStart.getTimeInMillis(), endDate.getTime(), filters);
             size += 2;
         }

         // The start bound and every filter in the list must all hold.
         return HealthDataResolver.Filter.and(
                 HealthDataResolver.Filter.greaterThanEquals(dateFilterProperty, startDate.getTime()),
                 filters.toArray(new HealthDataResolver.Filter[size]));
     }

     /**
      * Lower bound exclusive and upper bound inclusive, so a record exactly at minTime is left out
      * and one exactly at maxTime is kept.
      */
     private void addOffsetFilter(String optionalOffsetProperty, long minTime, long maxTime,
                                  List<HealthDataResolver.Filter> filters) {
         // minTime < property
         filters.add(HealthDataResolver.Filter.greaterThan(optionalOffsetProperty, minTime));
         // property <= maxTime
         filters.add(HealthDataResolver.Filter.lessThanEquals(optionalOffsetProperty, maxTime));
     }

     /**
      * Sends a read for one data type with the given properties and the combined date filter;
      * results arrive asynchronously at the given listener.
      */
     void queryUsingDateFilter(String dataType, Date startDate, Date endDate,
                               @NonNull CustomSHealthResultListener readSHealthResultListener,
                               String dateFilterProperty, @Nullable String[] fields,
                               @Nullable String optionalOffsetProperty) {
         HealthDataResolver.Filter filter = getFilter(startDate, endDate, dateFilterProperty, optionalOffsetProperty);

         HealthDataResolver.ReadRequest readRequest = new HealthDataResolver.ReadRequest.Builder()
                 .setDataType(dataType)
                 .setProperties(fields)
                 .setFilter(filter)
                 .build();
         try {
             resolver.read(readRequest).setResultListener(readSHealthResultListener);
         } catch (Exception e) {
             readSHealthResultListener.onReadFail(e);
         }
     }

     /**
      * Source-only annotation, checked by lint and not at runtime, so SHealthUtils still rejects
      * unknown types itself.
      */
     @Retention(RetentionPolicy.SOURCE)
     @StringDef({"com.samsung.health.sleep", "com.samsung.health.weight", "com.samsung.health.step_count", "com.samsung.health.food_intake"})
     public @interface SupportedDataTypes {

     }

     /**
      * Implemented by SHealthUtils to learn when a permission request has finished.
      */
     public interface SHealthHelperDelegate {

         void onPermissionRequested();
     }
 }
