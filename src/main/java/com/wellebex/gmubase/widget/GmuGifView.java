/*
 * Plays an animated GIF decoded with android.graphics.Movie, loaded from a stream, a file path or
 * a raw resource. Each loader replaces movie and requests layout. onMeasure shrinks the movie
 * uniformly to fit bounded measure specs, and onLayout centres it. onDraw picks the frame from
 * elapsed uptime and, while not paused, schedules the next draw, forming a loop. Visibility and
 * screen callbacks update isVisible, which gates invalidateView, so the loop stops while hidden or
 * with the screen off and restarts when shown.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 使用Movie播放gif动画的view
 */
public class GmuGifView extends View {

    /**
     * Period in milliseconds used to cycle time when the movie reports a duration of zero.
     */
    private final int DEFAULT_MOVIE_VIEW_DURATION = 1000;
    private Movie movie;
    /**
     * Zero means no frame has been timed yet; updateAnimationTime sets it on the first draw.
     */
    private long movieStart;
    /**
     * Size of the buffered file stream and the mark limit set in setMovieFilePath.
     */
    public final int buffersize = 16384;
    private int movieMovieResourceId;
    private float movieScale;
    private int movieMeasuredMovieWidth;
    private int movieMeasuredMovieHeight;
    private float movieLeft;
    private float movieTop;
    /**
     * Position in milliseconds within the current loop; play uses it to resume from the same
     * frame.
     */
    private int currentAnimationTime;
    private String movieFilePath = "";
    /**
     * Volatile so a write from any thread is visible to the next onDraw.
     */
    private volatile boolean isPaused;
    private boolean isVisible = true;

    private Context context;

    public GmuGifView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs, defStyle);
    }

    public GmuGifView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GmuGifView(Context context) {
        super(context);
        this.context = context;
        init(context, null,-1);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Forces a software layer for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Returns layout params sized to the movie's own width and height, or null when decoding
     * fails, in which case movie is now null and nothing is drawn.
     */
    public FrameLayout.LayoutParams setImage(InputStream inputStream) {
        movie = Movie.decodeStream(inputStream);
        if (movie != null) {
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(movie.width(), movie.height());
            requestLayout();
            return lps;
        } else {
            return null;
        }
    }

    public RelativeLayout.LayoutParams setImage4RelativeLayout(InputStream inputStream) {
        movie = Movie.decodeStream(inputStream);
        if (movie != null) {
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(movie.width(), movie.height());
            requestLayout();
            return lps;
        } else {
            return null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleH = 1f;
            float scaleW = 1f;

            // Only bounded specs can shrink the movie, and each factor stays at least 1, so the
            // result never enlarges it. Example: a 400x300 movie with a 200 width limit and a 600
            // height limit gives scaleW 2 and scaleH 1, so scale is 0.5 and the view measures
            // 200x150.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }

            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            float scale = 1f / Math.max(scaleW, scaleH);
            movieScale = scale;
            movieMeasuredMovieWidth = (int) (movieWidth * scale);
            movieMeasuredMovieHeight = (int) (movieHeight * scale);
            setMeasuredDimension(movieMeasuredMovieWidth, movieMeasuredMovieHeight);
        } else {
            // With no movie the view takes only its suggested minimum size.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centring offsets in view pixels; a 300-wide view with a 200-wide measured movie gives
        // movieLeft 50.
        movieLeft = (getWidth() - movieMeasuredMovieWidth) / 2f;
        movieTop = (getHeight() - movieMeasuredMovieHeight) / 2f;
        // Refreshes visibility on each layout, since isVisible gates the redraw loop.
        isVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (movie != null) {
            // Playing draws schedule another draw through invalidateView; paused draws repaint the
            // frame at currentAnimationTime and stop there.
            if (!isPaused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off stops the redraw loop; turning it on restarts it.
        isVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        isVisible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        isVisible = visibility == VISIBLE;
        invalidateView();
    }

    /**
     * A path to a missing file returns silently, keeping both the previous movie and the previous
     * path.
     */
    public void setMovieFilePath(String movieFilePath) {
        File file = new File(movieFilePath);
        if (!file.exists()) {
            return;
        }
        this.movieFilePath = movieFilePath;
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file), buffersize);
            // Marks the start of the buffered stream so it can be reset there while no more than
            // buffersize bytes have been read.
            stream.mark(buffersize);
            movie = Movie.decodeStream(stream);
            requestLayout();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getMovieFilePath() {
        return movieFilePath;
    }

    /**
     * The canvas is scaled by movieScale, so the offsets are divided by it to land at the centring
     * position in view pixels. Example: movieLeft 50 at scale 0.5 draws at 100 scaled units, which
     * is 50 pixels.
     */
    private void drawMovieFrame(Canvas canvas) {
        if (movie != null) {
            movie.setTime(currentAnimationTime);
        }
        canvas.save();
        canvas.scale(movieScale, movieScale);

        if (movie != null) {
            movie.draw(canvas, movieLeft / movieScale, movieTop / movieScale);
        }
        canvas.restore();
    }

    private void invalidateView() {
        if (isVisible) {
            // From API 16, postInvalidateOnAnimation waits for the next display frame; older
            // versions invalidate directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                postInvalidateOnAnimation();
            } else{
                invalidate();
            }
        }
    }

    /**
     * Uses uptime since the first timed frame, wrapped by the movie's duration. Example:
     * movieStart 1000, now 3500 and duration 1000 give frame time 500.
     */
    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration;
        if (movie == null) {
            duration = 0;
        } else {
            duration = movie.duration();
        }
        // Keeps the modulo below from dividing by zero when a movie reports no duration.
        if (duration == 0) {
            duration = DEFAULT_MOVIE_VIEW_DURATION;
        }
        currentAnimationTime = (int) ((now - movieStart) % duration);
    }

    public void setMovieMovieResourceId(int movieMovieResourceId) {
        this.movieMovieResourceId = movieMovieResourceId;
        // Resources throws NotFoundException here for an unknown id, before movie or layout are
        // touched; the resource id field is already updated by then.
        InputStream stream = context.getResources().openRawResource(movieMovieResourceId);
        try {
            movie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        requestLayout();
    }

    public int getMovieMovieResourceId() {
        return movieMovieResourceId;
    }

    /**
     * Only flips the flag: unlike play and pause it neither redraws nor rebases movieStart.
     */
    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void pause() {
        if (!isPaused) {
            isPaused = true;
            invalidate();
        }
    }

    public void play() {
        if (isPaused) {
            isPaused = false;
            // Rebases the start so the next frame continues from the paused one. Example: paused
            // at 400 ms and resumed at uptime 10000 gives movieStart 9600, so the next frame time
            // is 400.
            movieStart = SystemClock.uptimeMillis() - currentAnimationTime;
            invalidate();
        }
    }

}
