/*
 * Lookup table from CommonService.CommandType ordinals to case numbers: LOGOUT 1, DEVICE_ID 2,
 * JPUSH_ID 3, and 0 for any other constant, sized from values() at class initialization.
 */
package fund.service;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 11}, bv = {1, 0, 2})
public final class CommonServiceSwitchMap {
    public static final int[] $SwitchMap$fund$service$CommonService$CommandType = new int[CommonService.CommandType.values().length];

    static {
        $SwitchMap$fund$service$CommonService$CommandType[CommonService.CommandType.LOGOUT.ordinal()] = 1;
        $SwitchMap$fund$service$CommonService$CommandType[CommonService.CommandType.DEVICE_ID.ordinal()] = 2;
        $SwitchMap$fund$service$CommonService$CommandType[CommonService.CommandType.JPUSH_ID.ordinal()] = 3;
    }
}
