/*
 * Registers and launches merge groups. submit gives each group a tag, stores its requests under
 * that tag in pendingMerges, links every request back to the group, and sends each one through
 * RequestBlocker. The group calls unregister after its listener has been told.
 */
package com.valsaro.minebex.net.mergerequest;

import com.valsaro.minebex.net.RequestBlocker;

import java.util.HashMap;
import java.util.Map;

public class MergeRequestManager {

    // 运行中的合并请求
    public static Map<String, MergeBaseApiRequest[]> pendingMerges = new HashMap<>();

    public synchronized static void submit(MergeRequest request) {
        if (request == null || request.getRequests() == null) {
            return;
        }

        String tag = generateTag();
        pendingMerges.put(tag, request.getRequests());
        request.setTag(tag);
        for (MergeBaseApiRequest baseRequest : request.getRequests()) {
            baseRequest.setMergeRequestTag(tag);
            baseRequest.setMergeRequest(request);
            // A blocked or offline request fails inside this loop, so a group can complete and
            // unregister before submit returns. The class lock is reentrant, so that call does not
            // block.
            RequestBlocker.sendRequest(baseRequest);
        }
    }

    private static long tagSequence = 0;

    private static String generateTag() {
        // The tag is the millisecond count, an underscore and the sequence. The sequence only
        // advances under the class lock, so two tags made in the same millisecond still differ.
        return Long.toString(System.currentTimeMillis()) + "_" + (tagSequence++);
    }

    public synchronized static void unregister(MergeRequest request) {
        pendingMerges.remove(request.getTag());
    }
}
