package net.bravidor.contact;

/*
 * Values match the ActivityInfo screen orientation constants:
 * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED = -1;
 * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE = 0;
 * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT = 1;
 * ActivityInfo.SCREEN_ORIENTATION_SENSOR = 4;
 */
public enum ScreenOrientation
{
    PORTRAIT(1),
    LANDSCAPE(0),
    AUTO_ROTATE(4),
    SYSTEM(-1);

    private final int value;

    ScreenOrientation(int value)
    {
        this.value = value;
    }

    /**
     * Use this, not ordinal(), as the ActivityInfo constant: PORTRAIT has ordinal 0 but value 1.
     */
    public int getValue()
    {
        return value;
    }
}
