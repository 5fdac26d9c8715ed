/*
 * SZSDK sends every tracked event and every role update to each listed plugin that implements
 * this.
 */
package com.sysaria.sdk.base;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.Map;

public interface IAnalyticPlugin {
    void trackEvent(String eventName, Map<String, Object> parameterMap);

    void updateRoleInfo(Boolean isLevelChanged, SZRoleInfo roleInfo, IPluginCallback callback);
}
