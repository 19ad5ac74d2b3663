package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelRequest;
import com.dorvilin.meter.auncel.entity.AuncelResponse;

/**
 * @Desc: 复位
 */
public class AL_Handle_Reset_Notify extends AuncelResponse<AuncelRequest,AL_Handle_Reset_Notify> {
}
