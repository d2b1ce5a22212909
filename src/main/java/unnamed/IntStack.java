/*
 * A stack of ints in a growable array, where pop on an empty stack returns 15 instead of failing.
 */
package unnamed;

public final class IntStack
{

    private int[] stack;
    private int top;
    private int defaultValue;

    public IntStack()
    {
        stack = new int[64];
        top = -1;
        defaultValue = 15;
    }

    public final int pop()
    {
        if(top < 0)
        {
            return defaultValue;
        } else
        {
            return stack[top--];
        }
    }

    public final void push(int value)
    {
        top++;
        if(top >= stack.length)
        {
            // top equals the old length here, so doubling always wins: pushing the 65th value
            // grows 64 slots to 128.
            int grown[] = new int[stack.length << 1 < top ? top : stack.length << 1];
            for(int j = 0; j < stack.length; j++)
            {
                grown[j] = stack[j];
            }

            stack = grown;
        }
        stack[top] = value;
    }
}
