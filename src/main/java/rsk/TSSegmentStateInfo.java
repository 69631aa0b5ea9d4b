package rsk;

/**
 * 该类表示路段的交通状态: one location code of a route with its length in metres, travel time and
 * state (0 unknown, 1 free, 2 slow, 3 congested). Code 0 marks a filler without traffic data.
 */
public class TSSegmentStateInfo
{
    int code;

    int length;

    int time;

    int state;

    public TSSegmentStateInfo()
    {
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }
}
