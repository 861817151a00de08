/*
 * Getter-only bundle of makeup settings: three shadow entries, one blusher, eyebrow and lip part,
 * and three float strengths.
 */
package com.elnenor.gl.filter.data.makeup;

public interface IBeautyMakeUpsData {
    IMakeUpShadow getDefaultShowData();

    IMakeUpShadow getFaceShowData();

    IMakeUpShadow getNoseShowData();

    IMakeUpBlusher getBlusherData();

    IMakeUpEyeBrow getEyeBrowData();

    IMakeUpLip getLipData();

    float getNasolabial();

    float getEyeBags();

    float getEyeBright();
}
