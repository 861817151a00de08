/*
 * Checks that refCount on SharedObservable calls connect once while two observers subscribe, and
 * that both observers get an item pushed afterwards. The anonymous subclass forwards each
 * subscription to a PublishSubject and counts connect calls. It hands the consumer an empty
 * Disposable as the connection.
 */
package app.reactive;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** SharedObservable.refCount over a subclass that counts its connects. */
public class SharedObservableTest {

    @Test
    public void refCountConnectsOnceForTwoSubscribersWhoBothGetTheItems() {
        final PublishSubject<Integer> subject = PublishSubject.create();
        // A one-element array lets the anonymous class change the count, since a captured local
        // must be effectively final.
        final int[] connects = new int[1];
        SharedObservable<Integer> shared = new SharedObservable<Integer>() {
            @Override
            protected void subscribeActual(Observer<? super Integer> observer) {
                subject.subscribe(observer);
            }

            @Override
            public void connect(Consumer<? super Disposable> connection) {
                connects[0]++;
                try {
                    // Consumer.accept declares Exception, so the checked failure is wrapped to fit
                    // connect's signature.
                    connection.accept(Disposables.empty());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        Observable<Integer> counted = shared.refCount();
        TestObserver<Integer> first = counted.test();
        TestObserver<Integer> second = counted.test();
        // A PublishSubject only delivers to observers already subscribed, so the item is pushed
        // after both test observers are attached.
        subject.onNext(7);

        // Two subscriptions but a single connect.
        assertEquals(1, connects[0]);
        first.assertValues(7);
        second.assertValues(7);
    }
}
