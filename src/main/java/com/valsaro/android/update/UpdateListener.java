package com.valsaro.android.update;

import com.valsaro.android.update.model.UpdateResponse;

/**
 * Told the outcome of HBUpdateAgent.update(): a status (HBUpdateAgent.STATUS_*) and, when an
 * update is available, what it is.
 */
public interface UpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
