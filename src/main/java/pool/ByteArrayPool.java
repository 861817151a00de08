/*
 * Hands out byte arrays from a fixed ring of slots. A slot's array is reused when the requested
 * length matches and is replaced otherwise.
 */
package pool;

public class ByteArrayPool {
    private byte[][] buffers;
    private int index;
    private int size;

    public ByteArrayPool(){
        this(5);
    }

    public ByteArrayPool(int size){
        if(size > 0){
            this.size = size;
        }else{
            this.size = 5;
        }
        buffers = new byte[this.size][];
    }

    public byte[] nextBuffer(int length){
        if(buffers == null){
            return null;
        }
        // index starts at 0, so the first call uses slot 1. After reset the next call uses slot 0.
        // A returned array is handed out again after size more calls.
        index = (index + 1) % size;
        if(buffers[index] == null || buffers[index].length != length){
            buffers[index] = new byte[length];
        }
        return buffers[index];
    }

    public void reset(){
        index = -1;
    }
}
