// Stand-in for the Aliyun cloud push SDK: the push service (no push server here; aliases are kept locally).
package com.alibaba.sdk.android.push;

import java.util.HashSet;
import java.util.Set;

public class CloudPushService {
    private final Set<String> aliases = new HashSet<>();

    /** alias null removes every alias of this device */
    public void removeAlias(String alias, CommonCallback callback) {
        if (alias == null) aliases.clear();
        else aliases.remove(alias);
        if (callback != null) callback.onSuccess(alias);
    }
}
