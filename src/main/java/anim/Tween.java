/*
 * Produces an animated value in one of two modes. In the time-based mode, start or setRange stores
 * the range, setType picks the curve, stamps the start time and clears finished, and getValue
 * eases the elapsed milliseconds. In the velocity mode, startWithVelocity sets a speed and an
 * opposing deceleration, and getValue integrates them until the distance is covered or endTime
 * passes. sampleFrames precomputes a curve without the clock.
 */
package anim;

public class Tween {
    /**
     * Null when the type carries no curve bit; getValue then returns startValue.
     */
    protected Easing easing;

    protected float startValue;
    protected float endValue;
    protected float velocity;
    protected float acceleration;
    protected boolean timeBased = true;
    /**
     * Starts true, so isFinished reports finished until setType or startWithVelocity begins a run.
     */
    protected boolean finished = true;

    protected long startTime;
    protected long endTime;
    protected long delay;
    protected long duration;
    protected int type;

    // Bits 0x10 to 0x8000 of the type pick the curve; bits 1, 2 and 4 pick ease in, ease out and ease in-out
    protected Easing createEasing(int type) {
        // Reads the field, not the parameter, so callers must assign this.type first, as setType
        // and sampleFrames do.
        if ((this.type & 0x10) > 0)
            return new BackEase();
        else if ((this.type & 0x20) > 0)
            return new BounceEase();
        else if ((this.type & 0x40) > 0)
            return new CircEase();
        else if ((this.type & 0x80) > 0)
            return new ElasticEase();
        else if ((this.type & 0x100) > 0)
            return new ExpoEase();
        else if ((this.type & 0x200) > 0)
            return new LinearEase();
        else if ((this.type & 0x400) > 0)
            return new QuintEase();
        else if ((this.type & 0x800) > 0)
            return new QuartEase();
        else if ((this.type & 0x1000) > 0)
            return new CubicEase();
        else if ((this.type & 0x2000) > 0)
            return new QuadEase();
        else if ((this.type & 0x4000) > 0)
            return new StrongEase();
        else if ((this.type & 0x8000) > 0)
            return new SineEase();
        else
            return null;
    }

    /**
     * Does not stamp the start time or clear finished; call setType afterwards to begin a
     * time-based run.
     */
    public void start(float startValue, float endValue, long duration) {
        setRange(startValue, endValue, 0, duration);
    }

    public void setRange(float startValue, float endValue, long delay, long duration) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.delay = delay;
        this.duration = duration;
    }

    public float finish() {
        finished = true;
        return endValue;
    }

    public float getValue() {
        if (timeBased) {
            if (easing != null) {
                float change = endValue - startValue;
                long elapsed = System.currentTimeMillis() - startTime - delay;
                // A zero duration finishes at once, and the end always returns endValue exactly
                // rather than a curve result.
                if (elapsed >= duration)
                    return finish();
                else if (elapsed > 0) {
                    // Bit 1 wins over 2, and 2 over 4, when several are set.
                    if ((type & 1) > 0)
                        return easing.easeIn(elapsed, startValue, change, duration);
                    else if ((type & 2) > 0)
                        return easing.easeOut(elapsed, startValue, change, duration);
                    else if ((type & 4) > 0)
                        return easing.easeInOut(elapsed, startValue, change, duration);
                }
            }
            return startValue; // no easing, elapsed <= 0 or no direction bit
        } else {
            long time = System.currentTimeMillis();
            if (time >= endTime)
                return finish();
            if (time <= startTime + delay) {
                return startValue;
            } else {
                // Seconds since the delay ended. For example, velocity 500, acceleration -1000 and
                // 0.2 s give 500*0.2 - 0.5*1000*0.04 = 80.
                float elapsed = (float) (time - (startTime + delay)) / 1000.0f;
                float position = velocity * elapsed + 0.5f * acceleration * elapsed * elapsed;

                if (Math.abs(position) >= Math.abs(endValue - startValue))
                    return finish();
                return startValue + position;
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void startWithVelocity(float startVal, float endVal, long delay, float velocity, float deceleration) {
        startValue = startVal;
        endValue = endVal;
        this.velocity = velocity;
        acceleration = deceleration;
        this.delay = delay;

        // Forces velocity toward endVal and acceleration against it, whatever signs the caller
        // passed; equal ends give no motion.
        float dis = endVal - startVal;
        if (dis > 0) {
            this.velocity = Math.abs(velocity);
            acceleration = -Math.abs(acceleration);
        } else if (dis < 0) {
            this.velocity = -Math.abs(velocity);
            acceleration = Math.abs(acceleration);
        } else {
            this.velocity = 0.0f;
            acceleration = 0.0f;
        }

        startTime = System.currentTimeMillis();

        endTime = startTime + this.delay;
        if (deceleration != 0.0f) {
            // Adds the time, in milliseconds, until the speed reaches zero: velocity 500 and
            // deceleration 1000 add 500 ms. With zero deceleration the value jumps to endValue
            // once the delay passes.
            endTime += (long) Math.abs(velocity / deceleration * 1000.0f);
        }

        finished = false;
        timeBased = false;
    }

    public void setType(int type) {
        this.type = type;
        easing = createEasing(type);
        // Restarts the clock, so calling setType again mid-run replays the curve from startValue.
        startTime = System.currentTimeMillis();
        finished = false;
        timeBased = true;
    }

    public float[] sampleFrames(int type, int freq) {
        this.type = type;
        easing = createEasing(type);
        if (easing != null) {
            // Frame count is the duration in seconds times freq, so 300 ms at 60 gives 18 frames;
            // the count is at least one.
            int total = Math.round((float) duration / 1000 * freq);
            total = total < 1 ? 1 : total;
            float[] real = new float[total];
            float step = 1000.0f / (float) freq;
            float change = endValue - startValue;
            float _duration = (float) total * step;

            // Frame i-1 is sampled at i steps, so the array starts one step in rather than at
            // startValue.
            for (int i = 1; i < total; i++) {
                if ((type & 1) > 0)
                    real[i - 1] = easing.easeIn(i * step, startValue, change, _duration);
                else if ((type & 2) > 0)
                    real[i - 1] = easing.easeOut(step * i, startValue, change, _duration);
                else if ((type & 4) > 0)
                    real[i - 1] = easing.easeInOut(step * i, startValue, change, _duration);
                else
                    real[i - 1] = endValue;
            }

            real[total - 1] = endValue;
            return real;
        }
        return null;
    }
}
