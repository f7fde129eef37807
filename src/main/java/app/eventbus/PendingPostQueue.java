/*
 * Uses two untyped slots, head and tail, whose meaning depends on the constructor. With a
 * PendingPost they form a singly linked FIFO guarded by this object's monitor: enqueue appends and
 * calls notifyAll, poll removes from the front, and take waits briefly before polling. Mode 4 puts
 * a HashMap of weak references in head and a ReentrantLock in tail for the v4.a_2 cache methods.
 * The TextView constructor and replaceTextClassifier read head and tail as views and classifier or
 * session objects. Callers must stick to the methods that match their constructor, because the
 * casts throw ClassCastException otherwise.
 */
package app.eventbus;

import android.view.MotionEvent;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import app.registry.ObserverRegistry;
import app.touch.StreamSession;
import app.touch.VirtualMouseController;
import app.ui.binding.StreamLayoutBinding;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Depending on the constructor used, holds a pending-post queue, a weak-reference cache,
 * a text classifier lookup or a touch handler.
 */
public final class PendingPostQueue implements v4.a_2 {
    public Object head;
    public Object tail;

    public PendingPostQueue(int mode) {
        // mode 4 sets up the weak-reference cache; other modes start as an empty queue
        if (mode != 4) {
            return;
        }
        // Values are held through WeakReference, so an entry can still have a key after its value
        // is collected; the get methods then return null.
        this.head = new HashMap();
        this.tail = new ReentrantLock();
    }

    /**
     * Stores the two arguments unchanged in the head and tail slots.
     */
    public PendingPostQueue(EventBus eventBus, Object value) {
        this.head = eventBus;
        this.tail = value;
    }

    public PendingPostQueue(TextView textView) {
        // getClass throws NullPointerException right away for a null view, instead of failing
        // later when the classifier is looked up.
        textView.getClass();
        this.head = textView;
    }

    @Override
    public void lock() {
        ((ReentrantLock) this.tail).lock();
    }

    @Override
    public void put(Object key, Object value) {
        ((ReentrantLock) this.tail).lock();
        try {
            ((HashMap) this.head).put(key, new WeakReference(value));
        } finally {
            ((ReentrantLock) this.tail).unlock();
        }
    }

    /**
     * Same as put but takes no lock, so it relies on the caller already holding it through lock().
     */
    @Override
    public void a(Object key, Object value) {
        ((HashMap) this.head).put(key, new WeakReference(value));
    }

    @Override
    public void remove(Object key) {
        ((ReentrantLock) this.tail).lock();
        try {
            ((HashMap) this.head).remove(key);
        } finally {
            ((ReentrantLock) this.tail).unlock();
        }
    }

    @Override
    public void d(ArrayList keys) {
        ((ReentrantLock) this.tail).lock();
        try {
            for (Object key : keys) {
                ((HashMap) this.head).remove(key);
            }
        } finally {
            ((ReentrantLock) this.tail).unlock();
        }
    }

    @Override
    public void clear() {
        ((ReentrantLock) this.tail).lock();
        try {
            ((HashMap) this.head).clear();
        } finally {
            ((ReentrantLock) this.tail).unlock();
        }
    }

    /**
     * Removes the entry only if it currently maps to this exact, non-null instance. Because
     * ReentrantLock is reentrant, the nested get and remove can lock again while this method holds
     * the lock.
     */
    @Override
    public boolean b(Object key, Object value) {
        ((ReentrantLock) this.tail).lock();
        try {
            if (get(key) != value) {
                return false;
            }
            if (value == null) {
                return false;
            }
            remove(key);
            return true;
        } finally {
            ((ReentrantLock) this.tail).unlock();
        }
    }

    @Override
    public void e(int size) {
    }

    @Override
    public Object get(Object key) {
        Object value = null;
        ((ReentrantLock) this.tail).lock();
        try {
            // A missing key and a collected value both give null.
            Reference reference = (Reference) ((HashMap) this.head).get(key);
            if (reference != null) {
                value = reference.get();
            }
            return value;
        } finally {
            ((ReentrantLock) this.tail).unlock();
        }
    }

    /**
     * Unlocked form of get; the caller must hold the lock.
     */
    @Override
    public Object c(Object key) {
        Reference reference = (Reference) ((HashMap) this.head).get(key);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    @Override
    public void unlock() {
        ((ReentrantLock) this.tail).unlock();
    }

    /**
     * Keeps the rule that head and tail are either both null or both set. A head with no tail
     * breaks that rule and is rejected.
     */
    public synchronized void enqueue(PendingPost pendingPost) {
        PendingPost currentTail = (PendingPost) this.tail;
        if (currentTail != null) {
            ((PendingPost) this.tail).next = pendingPost;
            this.tail = pendingPost;
        } else if (((PendingPost) this.head) == null) {
            this.tail = pendingPost;
            this.head = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        // Wakes any thread blocked in take so it can collect the new post.
        notifyAll();
    }

    /**
     * A classifier already stored in tail takes priority. Otherwise the system manager's
     * classifier is looked up on each call without being stored, and TextClassifier.NO_OP is
     * returned when the service is unavailable.
     */
    public TextClassifier getTextClassifier() {
        TextClassifier textClassifier = (TextClassifier) this.tail;
        if (textClassifier == null) {
            TextClassificationManager textClassificationManager = (TextClassificationManager) ((TextView) this.head).getContext().getSystemService(TextClassificationManager.class);
            if (textClassificationManager != null) {
                return textClassificationManager.getTextClassifier();
            }
            return TextClassifier.NO_OP;
        }
        return textClassifier;
    }

    /**
     * Expects tail to hold the current session. It is cancelled and released before the new
     * session is stored and registered against the binding held in head.
     */
    public void replaceTextClassifier(StreamSession streamSession) {
        ((StreamSession) this.tail).cancel();
        ((StreamSession) this.tail).release();
        this.tail = streamSession;
        ObserverRegistry.INSTANCE.register(streamSession, (StreamLayoutBinding) this.head);
    }

    public synchronized PendingPost poll() {
        PendingPost pendingPost;
        pendingPost = (PendingPost) this.head;
        if (((PendingPost) this.head) != null) {
            PendingPost nextPost = ((PendingPost) this.head).next;
            this.head = nextPost;
            if (nextPost == null) {
                // Clearing tail when the last post is removed restores the both-null empty state
                // that enqueue checks.
                this.tail = null;
            }
        }
        return pendingPost;
    }

    // waits up to one second for a post before polling
    public synchronized PendingPost take() throws InterruptedException {
        // A single timed wait, not a loop: if the queue is still empty when it ends, poll returns
        // null, and callers treat null as nothing to deliver.
        if (((PendingPost) this.head) == null) {
            wait(1000);
        }
        return poll();
    }
}
