/*
 * Carries a PickerMediaParameter into the picker screen and maps its reply to a PickerMediaResult
 * whose list is never null. createIntent must run before parseResult, because it stores the
 * request code that parseResult copies into the result. A second launch on the same instance
 * overwrites that code.
 */
package com.elnodor.twelve.pfour.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnodor.twelve.pfour.activity.PickerMediaActivity;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.elnodor.twelve.pfour.entity.PickerMediaParameter;
import com.elnodor.twelve.pfour.entity.PickerMediaResult;

import java.util.ArrayList;

/**
 * Opens PickerMediaActivity and turns its answer into a PickerMediaResult.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    /**
     * The picker does not send the request code back, so it is kept from the launch.
     */
    private int requestCode;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        Intent intent = new Intent(context, PickerMediaActivity.class);
        intent.putExtra("PickerMediaOptions", input);
        intent.putExtra("PickerMedia", input.getPickerData());
        return intent;
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, @Nullable Intent intent) {
        ArrayList<MediaModel> data = null;
        // The picker answers with result code 1000; anything else, e.g. back, is no pick.
        if (resultCode == 1000 && intent != null) {
            // The picked list is read back under the same key the parameter was sent with, not
            // under PickerMedia.
            data = intent.getParcelableArrayListExtra("PickerMediaOptions");
        }
        // A null list and an empty list are treated alike: code 1000 with zero items still yields
        // false and a fresh empty list.
        if (data == null || data.isEmpty()) {
            return new PickerMediaResult(false, requestCode, new ArrayList<>());
        }
        return new PickerMediaResult(true, requestCode, data);
    }
}
