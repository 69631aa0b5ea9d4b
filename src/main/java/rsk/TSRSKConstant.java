package rsk;

/**
 * 返回值常量 of the route-state kit.
 */
public class TSRSKConstant
{
    public static final int TSRSK_SUCCESS = 0;

    public static final int TSRSK_FAILED = -1;
}
