/*
 * Creates effect filters from numeric ids and tells callers which ids are supported. Ids 1 to 6
 * are glitch filters used directly by glitch type. Ids 11 to 13 are error-style base filters (type
 * plus 10), and ids 21 to 22 are error-style rect filters (type plus 20), matching how
 * SpecialEffectFilter forms its ids.
 */
package com.elnenor.gl.filter.specialeffects;

import android.content.Context;

import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.specialeffects.errorstyle.DoubleImageFilter;
import com.elnenor.gl.filter.specialeffects.errorstyle.LookupTableFilter;
import com.elnenor.gl.filter.specialeffects.errorstyle.MosaicFilter;
import com.elnenor.gl.filter.specialeffects.errorstyle.RGBDislocateFilter;
import com.elnenor.gl.filter.specialeffects.errorstyle.WindTemplateFilter;
import com.elnenor.gl.filter.specialeffects.glitch.DazzlingFilter;
import com.elnenor.gl.filter.specialeffects.glitch.GlitchFilter;
import com.elnenor.gl.filter.specialeffects.glitch.LineGlitchFilter;
import com.elnenor.gl.filter.specialeffects.glitch.Mirror4Filter;
import com.elnenor.gl.filter.specialeffects.glitch.VHSFilter;
import com.elnenor.gl.filter.specialeffects.glitch.VHSShadowFilter;

/**特效滤镜组，继承AbsFilterGroup*/
public class SpecialEffectsFilterGroup extends AbsFilterGroup
{

    public SpecialEffectsFilterGroup(Context context)
    {
        super(context);
    }

    /**根据id创建需要使用的特效滤镜*/
    @Override
    protected DefaultFilter initFilterById(int filterId)
    {
        // Ids outside the cases fall through, and null is returned.
        SpecialEffectsBaseFilter filter = null;
        switch (filterId){
            case 21:
                filter = new MosaicFilter(mContext);             //马赛克滤镜
                break;
            case 22:
                filter = new WindTemplateFilter(mContext);       //wind模板
                break;
            case 2:
                filter = new GlitchFilter(mContext);             //故障滤镜
                break;
            case 3:
                filter = new VHSShadowFilter(mContext);          //仿VHS -- 阴影
                break;
            case 4:
                filter = new LineGlitchFilter(mContext);         //线条故障滤镜
                break;
            case 5:
                filter = new VHSFilter(mContext);                //仿VHS
                break;
            case 6:
                filter = new Mirror4Filter(mContext);            //4镜像
                break;
            case 1:
                filter = new DazzlingFilter(mContext);           //绚丽
                break;
            case 11:
                filter = new LookupTableFilter(mContext);        //查找表滤镜
                break;
            case 12:
                filter = new RGBDislocateFilter(mContext);       //RGB错位
                break;
            case 13:
                filter = new DoubleImageFilter(mContext);        //双重影叠滤镜
                break;
            default: break;
        }
        return filter;
    }

    @Override
    protected boolean isValidId(int id)
    {
        // Accepts exactly the ids the switch builds, 1 to 6, 11 to 13 and 21 to 22; for example,
        // 0, 10, 14 and 20 are rejected.
        return (id > 0 && id < 7) || (id > 10 && id < 14) || (id > 20 && id < 23);
    }
}
