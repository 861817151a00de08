package util2;

import java.util.ArrayList;

/**
 * For Thread Safe Queue
 * Using a list of objects to implement bounded queue<br>
 * Default capacity = 1<br>
 * 队列满时插入元素会移除最早的元素<br>
 * Empty = pop() returns null
 */
public class BoundedQueue {
    // data container
    private ArrayList<Object> items = null;
    // maxmum item count
    public int capacity = 1;

    /**
     * element insert the queue, drops the head if the queue is over capacity<br>
     * like add()
     *
     * @param item 插入的元素
     */
    synchronized public void push(Object item) {
        // Adds first, then trims from the head. Capacity 1 keeps only the latest item; capacity 0
        // or less leaves the queue empty after every push.
        items.add(item);

        // 队列长度最大限制
        if (items.size() > capacity) {
            items.remove(0);
        }
    }

    /**
     * remove the head of the queue<br>
     * like remove()
     *
     * @return 头结点元素
     */
    synchronized public Object pop() {
        // Null means empty, so a pushed null cannot be told apart from an empty queue.
        if (items.size() > 0) {
            Object item = items.get(0);
            items.remove(0);
            return item;
        }
        return null;
    }

    /**
     * Constructor of BoundedQueue
     */
    public BoundedQueue() {
        this.items = new ArrayList<Object>();

    }
}
