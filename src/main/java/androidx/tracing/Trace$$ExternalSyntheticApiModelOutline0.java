/*
 * Gathers static one-line wrappers around Android platform calls so that callers reach them
 * through a single static method. Five wrappers construct builders for the Topics and Measurement
 * ad-services requests, two forward saveAttributeDataForStyleable to a RecyclerView or ViewPager2,
 * and four do nothing. None keeps state, so the methods can be called in any order.
 */
package androidx.tracing;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ GetTopicsRequest.Builder newGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * The builder is created around the given Uri with no check here, so any rejection of the Uri
     * comes from the platform builder.
     */
    public static /* synthetic */ WebSourceParams.Builder newWebSourceParamsBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * The raw List and the Uri go to the platform builder unchanged, so the list's element type is
     * not checked at this point.
     */
    public static /* synthetic */ WebSourceRegistrationRequest.Builder newWebSourceRegistrationRequestBuilder(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static /* synthetic */ WebTriggerParams.Builder newWebTriggerParamsBuilder(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    public static /* synthetic */ WebTriggerRegistrationRequest.Builder newWebTriggerRegistrationRequestBuilder(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    /**
     * This and the next three methods have empty bodies, so calling them has no effect.
     */
    public static /* synthetic */ void noOp() {
    }

    public static /* synthetic */ void doNothing() {
    }

    public static /* synthetic */ void emptyStub() {
    }

    public static /* synthetic */ void skip() {
    }

    /**
     * Passes all six arguments, in their original order, to the view's own method, with i as the
     * default style attribute and i2 as the default style resource.
     */
    public static /* synthetic */ void saveAttributeDataForStyleable(RecyclerView recyclerView, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        recyclerView.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static /* synthetic */ void saveAttributeDataForStyleable(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }
}
