/*
 * Fixed lookup tables for the picture-in-picture feature: one float list and three lists of
 * drawable resource ids. There are no methods and no state beyond these constants. The three id
 * lists each hold 35 entries. The mask and shade lists follow the same order of names, so one
 * index picks out a matching pair.
 */
package com.bramerel.collage.cas.maker.pipcameralib;

import com.bramerel.collage.cas.maker.R;

public class UtilityPip {
    /**
     * 70 values, exactly twice the 35 entries of each id list below; nothing in this class says
     * what they mean, so keep the count in step if those lists change length.
     */
    public static final float[] pos=new float[]{223f,222f,29f,54f,49f,136f,4f,74f,26f,126f,41f,232f,48f,278f,146f,135f,303f,22f,194f,261f,199f,138f,
                118f,240f,243f,85f,100f,23f,113f,266f,146f,215f,161f,211f,11f,0f,122f,151f,183f,
            151f,163f,50f,130f,165f,115f,232f,0f,111f,48f,243f,180f,99f,77f,140f,210f,8f,93f,179f,120f,124f,165f,35f,116f,264f,154f,276f,165f,206f,30f,21f};
    /**
     * Mask drawables, 35 entries, in the same order as shadeIdList (index 0 is bubble in both,
     * index 2 beer_mug in both). Adding, removing or moving an entry here without the same change
     * there puts every later pair out of step.
     */
    public static final int[] maskIdList=new int[]{
      R.drawable.mask_bubble,R.drawable.mask_glass,R.drawable.mask_beer_mug
            ,R.drawable.mask_one_hand,R.drawable.mask_speck,R.drawable.mask_color_bottle,R.drawable.mask_fish_bowl,
            R.drawable.mask_hand_lens,R.drawable.mask_wine,R.drawable.mask_love_hands,R.drawable.mask_hand_pic,R.drawable.mask_water_drop,R.drawable.mask_makeup_mirror,
            R.drawable.mask_hand_photo_frame,R.drawable.mask_oil_lamp,R.drawable.mask_glass_water,R.drawable.mask_perfum_bottle,R.drawable.mask_steam_window,R.drawable.mask_water_heart,
            R.drawable.mask_emty_bottle,R.drawable.mask_dropplet,R.drawable.mask_peeling,R.drawable.mask_heart_locket,R.drawable.mask_book,R.drawable.mask_car_mirror,R.drawable.mask_empty_bottle2,
            R.drawable.mask_alarm_clock,R.drawable.mask_megnify_glass,R.drawable.mask_jar,R.drawable.mask_belt,R.drawable.mask_coffee_love,R.drawable.mask_round_locket,
            R.drawable.mask_big_bottle,R.drawable.mask_triangle,R.drawable.mask_empty_milk_bottle


    };

    /**
     * Shade drawables, 35 entries, paired position by position with maskIdList; edit the two lists
     * together.
     */
    public static final int[] shadeIdList=new int[]{
            R.drawable.shade_bubble,R.drawable.shade_glass,R.drawable.shade_beer_mug
            ,R.drawable.shade_one_hand,R.drawable.shade_speck,R.drawable.shade_color_bottle,R.drawable.shade_fish_bowl,
            R.drawable.shade_hand_lens,R.drawable.shade_wine,R.drawable.shade_love_hands,R.drawable.shade_hand_pic,R.drawable.shade_water_drop,R.drawable.shade_makeup_mirror,
            R.drawable.shade_hand_photo_frame,R.drawable.shade_oil_lamp,R.drawable.shade_glass_water,R.drawable.shade_perfum_bottle,R.drawable.shade_steam_glass,R.drawable.shade_water_heart,
            R.drawable.shade_emty_bottle,R.drawable.shade_droplet,R.drawable.shade_peeling,R.drawable.shade_heart_locket,R.drawable.shade_book,R.drawable.shade_car_mirror,R.drawable.shade_empty_bottle2,
            R.drawable.shade_alarm_clock,R.drawable.shade_megnify_glass,R.drawable.shade_jar,R.drawable.shade_belt,R.drawable.shade_coffee_love,R.drawable.shade_round_locket,
            R.drawable.shade_big_bottle,R.drawable.shade_triangle,R.drawable.shade_empty_milk_bottle6

    };
    /**
     * Also 35 ids, the same length as the mask and shade lists, but ordered differently: p35 down
     * to p1 with the pn ids mixed in, not by the mask names.
     */
    public static final int[] pipRecyclerIdArray=new int[]{R.drawable.p35,R.drawable.pn13,R.drawable.p34,R.drawable.p31,R.drawable.pn12,R.drawable.p30,R.drawable.p29,R.drawable.pn11,R.drawable.p27,R.drawable.p25,R.drawable.pn10
            ,R.drawable.p23,R.drawable.p21,R.drawable.pn9,R.drawable.p18,R.drawable.p17,R.drawable.pn8,R.drawable.p16,R.drawable.p15,R.drawable.pn7,R.drawable.p14,R.drawable.p13,R.drawable.pn6,R.drawable.p11,R.drawable.p8,
            R.drawable.pn5,R.drawable.p7,R.drawable.pn4,R.drawable.p6,R.drawable.pn3,R.drawable.p5,R.drawable.pn2,R.drawable.p4,R.drawable.pn1,R.drawable.p1

    };

}
