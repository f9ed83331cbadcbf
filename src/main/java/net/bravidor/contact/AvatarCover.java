/*
 * Each avatar cover constant holds three drawable resource ids, for the back, cover and mask
 * layers, set once by the constructor.
 */
package net.bravidor.contact;

import bravidor.xphonefree.R;

public enum AvatarCover
{
    /**
     * All three constants use the same three drawables, so picking any of them gives the same
     * result.
     */
    COVER_0(R.drawable.avatar_0_back, R.drawable.avatar_0_cover, R.drawable.avatar_0_mask),
    COVER_1(R.drawable.avatar_0_back, R.drawable.avatar_0_cover, R.drawable.avatar_0_mask),
    COVER_2(R.drawable.avatar_0_back, R.drawable.avatar_0_cover, R.drawable.avatar_0_mask);

    public int backResId;
    public int coverResId;
    public int maskResId;

    AvatarCover(int _backResId, int _coverResId, int _maskResId)
    {
        backResId = _backResId;
        coverResId = _coverResId;
        maskResId = _maskResId;
    }
}
