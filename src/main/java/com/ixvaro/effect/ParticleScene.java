/*
 * Draws one of thirteen fixed figures made of dots and connecting lines with libGDX scene2d, and
 * in animating mode it cycles through them on a timer. buildPath(n) fills particleGroup with Arrow
 * dots placed from the paired pointXs/pointYs tables of case n. It then strings ArrowTrail
 * polylines through those dots' positions and hands them lineGroup. resize rebuilds the current
 * figure, centres the drawing area in the window and, when animating, puts a forever-repeating
 * fade-out, swap, fade-in sequence on the stage actor. update must run every frame to shift the
 * groups by the scroll offset, advance all actions and draw lines then dots; setTextures must come
 * before resize.
 */
package com.ixvaro.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.ixvaro.fx.Arrow;
import com.ixvaro.fx.ArrowTrail;

public class ParticleScene implements Effect, Disposable {

    /**
     * Texture handed to every ArrowTrail built in buildPath; set by setTextures and disposed by
     * this class in dispose.
     */
    Texture lineTexture;
    /**
     * Texture handed to every Arrow dot built in buildPath; like lineTexture, this class disposes
     * it.
     */
    Texture starTexture;

    /**
     * Plain Actor that is never drawn or added to a group; it only carries the repeating timer
     * sequence from resize and is advanced by update.
     */
    Actor stage = new Actor();
    /**
     * Holds the Arrow dots of the figure on screen; its alpha is what the cycle fades, and
     * buildPath empties it before each rebuild.
     */
    Group particleGroup = new Group();
    /**
     * Holds the current figure's lines; it is passed to each ArrowTrail, faded together with
     * particleGroup and emptied at the start of buildPath.
     */
    Group lineGroup = new Group();

    /**
     * Sizes read only when buildPath creates dots and trails, so changes through setScale show
     * from the next rebuild; the default dotSize of 5 gives each Arrow a size of 5 * 0.2 = 1.
     */
    float dotSize = 5f, lineWidth = 1f;
    /**
     * Size of the drawing area given to resize; the gap between it and the window size becomes
     * offsetX/offsetY.
     */
    float screenWidth, screenHeight;
    /**
     * Index of the figure shown while cycling; resize sets it to currentCase and the timer
     * advances it through 0..12, wrapping back to 0.
     */
    int step = 0;
    /**
     * Read only inside resize: when false the figure stays fixed and no timer sequence is added.
     */
    boolean animating = true;

    /**
     * Figure that resize builds and that cycling starts from; a change through setCurrentCase
     * shows only on the next resize.
     */
    int currentCase = 0;

    /**
     * Window-space shift that centres the drawing area, worked out in resize and applied to both
     * groups in update before the scroll is subtracted.
     */
    float offsetX = 0, offsetY = 0;

    // Case 0
    Arrow[] particles0;
    /**
     * Trails of the most recent case 0 build; each buildPath(0) replaces them with new objects.
     */
    ArrowTrail trail0a, trail0b;

    /**
     * X coordinates of case 0, paired by index with pointYs0; both arrays must keep the same
     * length (14 here), because buildPath sizes the dot array from the X table and reads Y at
     * every index.
     */
    int[] pointXs0 = {
            494, //0
            466, //1
            422, //2
            364, //3
            319, //4
            298, //5
            356, //6
            26,     //7
            86,     //8
            123,    //9
            150,   //10
            250,   //11
            200,   //12
            128    //13
    };

    /**
     * Y values in scene2d's bottom-up space, relative to the groups' position; entry i goes with
     * pointXs0[i].
     */
    int[] pointYs0 = {
            129,     //0
            93,      //1
            66,      //2
            65,      //3
            85,      //4
            51,      //5
            32,      //6
            138,      //7
            176,     //8
            220,     //9
            274,    //10
            335,    //11
            378,   //12
            325   //13
    };

    // Case 3
    Arrow[] particles3;
    /**
     * Case 3 has a single trail through all four of its points in order.
     */
    ArrowTrail trail3a;

    /**
     * Four X values paired with the four entries of pointYs3.
     */
    int[] pointXs3 = {
            115, //0
            335, //1
            427, //2
            440, //3
    };

    int[] pointYs3 = {
            114, //0
            165, //1
            216, //2
            266, //3
    };

    // Case 4
    Arrow[] particles4;
    /**
     * Trails of the most recent case 4 build; case 4's dots are placed 100 units lower than these
     * tables say (see buildPath).
     */
    ArrowTrail trail4a, trail4b;
    /**
     * Twelve X values; entries 0..5 feed the first trail and 6..11 mostly the second.
     */
    int[] pointXs4 = {
            156, //0
            220, //1
            247, //2
            249, //3
            264, //4
            273, //5

            118, //6
            231, //7
            248, //8
            309, //9
            400,//10
            405 //11
    };

    /**
     * Y values for case 4 before buildPath subtracts 100, so the 151 here becomes 51 on screen.
     */
    int[] pointYs4 = {
            151, //0
            217, //1
            265, //2
            282, //3
            282, //4
            306, //5

            226, //6
            297, //7
            302, //8
            331, //9
            368,//10
            384 //11
    };

    // Case 5
    Arrow[] particles5;
    /**
     * Three trails: an outline closing on point 0 and two short spurs off points 4 and 7.
     */
    ArrowTrail trail5a, trail5b, trail5c;

    /**
     * Thirteen X values; points 5 and 8 are used only by the spur trails.
     */
    int[] pointXs5 = {
            135, //0
            165, //1
            210, //2
            332, //3
            408, //4
            445, //5

            393, //6
            360, //7
            341, //8

            245, //9
            177, //10
            103, //11

            91   //12
    };

    /**
     * Y values paired with pointXs5; point 5 and point 4 share a height of 193, so the 4→5 spur is
     * horizontal.
     */
    int[] pointYs5 = {
            77, //0
            86, //1
            96, //2
            164, //3
            193, //4
            193, //5

            241, //6
            301, //7
            368, //8

            255, //9
            230, //10
            201, //11

            154   //12
    };

    // Case 6
    Arrow[] particles6;
    /**
     * Main trail through points 0..3 and a branch from point 2 to point 4.
     */
    ArrowTrail trail6a, trail6b;

    /**
     * Five X values paired with pointYs6.
     */
    int[] pointXs6 = {
            182, //0
            261, //1
            285, //2
            274, //3
            498  //4
    };

    /**
     * Y values of case 6, same order as pointXs6.
     */
    int[] pointYs6 = {
            55, //0
            160, //1
            209, //2
            351, //3
            287  //4
    };

    // Case 7
    Arrow[] particles7;
    /**
     * A closed loop 0..5→0 and a branch leaving it at point 2.
     */
    ArrowTrail trail7a, trail7b;

    /**
     * Nine X values paired with pointYs7.
     */
    int[] pointXs7 = {
            412, //0
            387, //1
            329, //2
            150, //3
            76, //4
            172, //5
            320, //6
            374,//7
            416 //8
    };

    /**
     * Y values of case 7, same order as pointXs7.
     */
    int[] pointYs7 = {
            287, //0
            222, //1
            193, //2
            258, //3
            372, //4
            337, //5
            141, //6
            68,//7
            82 //8
    };

    // Case 8
    Arrow[] particles8;
    /**
     * Four trails of case 8: a closed loop, a spur off point 4, a branch off point 11 and a line
     * joining at point 9.
     */
    ArrowTrail trail8a, trail8b, trail8c, trail8d;

    /**
     * Fourteen X values; points 6..8 belong only to the trail that ends at point 9.
     */
    int[] pointXs8 = {
            95, //0
            189, //1
            212, //2
            257, //3
            318, //4
            271, //5

            140, //6
            203, //7
            222, //8

            322, //9
            324, //10
            372, //11
            422,//12
            478 //13
    };

    /**
     * Y values of case 8, same order as pointXs8.
     */
    int[] pointYs8 = {
            275, //0
            236, //1
            230, //2
            228, //3
            147, //4
            80, //5

            360, //6
            339, //7
            359, //8

            321, //9
            247, //10
            170, //11
            143,//12
            71 //13
    };

    // Case 9
    Arrow[] particles9;
    /**
     * A triangle plus tail starting at point 0, and a branch off point 5.
     */
    ArrowTrail trail9a, trail9b;

    /**
     * Eight X values paired with pointYs9.
     */
    int[] pointXs9 = {
            157, //0
            167, //1
            138, //2
            105, //3
            333, //4
            384, //5
            310, //6
            333//7
    };

    /**
     * Y values of case 9, same order as pointXs9.
     */
    int[] pointYs9 = {
            71, //0
            208, //1
            253, //2
            304, //3
            106, //4
            287, //5
            404, //6
            444//7
    };

    // Case 10
    Arrow[] particles10;
    /**
     * A long polyline 0..11 and a short one that crosses it at point 11.
     */
    ArrowTrail trail10a, trail10b;

    /**
     * Fifteen X values; entries 12..14 are used only by the second trail, and 12 and 13 share x =
     * 429.
     */
    int[] pointXs10 = {
            112, //0
            82, //1
            64, //2
            100, //3
            172, //4
            226, //5
            245, //6
            253, //7
            308, //8
            329, //9
            360, //10
            447,//11
            429,//12
            429,//13
            433 //14
    };

    /**
     * Y values of case 10, same order as pointXs10.
     */
    int[] pointYs10 = {
            253, //0
            279, //1
            299, //2
            342, //3
            349, //4
            337, //5
            281, //6
            218, //7
            144, //8
            123, //9
            110, //10
            75,//11
            36,//12
            126,//13
            174 //14
    };

    // Case 11
    Arrow[] particles11;
    /**
     * Six trails of case 11 that meet the main polyline at points 1, 8 and 9 and each other at
     * points 13 and 16.
     */
    ArrowTrail trail11a, trail11b, trail11c, trail11d, trail11e, trail11f;

    /**
     * Twenty-two X values; 0..10 form the main polyline and 11..21 the side trails.
     */
    int[] pointXs11 = {
            213, //0
            127, //1
            92, //2
            31, //3
            48, //4
            105, //5
            201, //6
            219, //7
            271, //8
            329, //9
            362, //10

            171, //11
            235, //12
            198, //13
            165, //14
            111, //15
            354, //16
            344, //17
            369, //18
            405, //19
            475, //20
            220 //21
    };

    /**
     * Y values of case 11, same order as pointXs11.
     */
    int[] pointYs11 = {
            423, //0
            400, //1
            340, //2
            245, //3
            223, //4
            161, //5
            183, //6
            210, //7
            172, //8
            147, //9
            65, //10

            385, //11
            159, //12
            86, //13
            85, //14
            49, //15
            203, //16
            258, //17
            285, //18
            202, //19
            159, //20
            80 //21
    };

    // Case 12
    Arrow[] particles12;
    /**
     * One trail that runs 0..10 and then back to point 1.
     */
    ArrowTrail trail12a;

    /**
     * Eleven X values paired with pointYs12.
     */
    int[] pointXs12 = {
            435, //0
            424, //1
            225, //2
            157, //3
            88, //4
            59, //5
            123, //6
            198, //7
            295, //8
            371, //9
            379 //10
    };

    /**
     * Y values of case 12, same order as pointXs12.
     */
    int[] pointYs12 = {
            45, //0
            91, //1
            255, //2
            285, //3
            323, //4
            351, //5
            361, //6
            387, //7
            382, //8
            383, //9
            353 //10
    };


    // Case 1
    Arrow[] particles1;
    /**
     * A polyline 0..10 and a branch starting at point 2.
     */
    ArrowTrail trail1a, trail1b;

    /**
     * Thirteen X values; entries 11 and 12 are used only by the branch.
     */
    int[] pointXs1 = {
            371, //0
            261, //1
            153, //2
            157, //3

            131, //4
            125, //5

            206, //6
            224, //7

            281, //8

            308, //9

            352, //10
            247, //11
            323, //12
    };

    /**
     * Y values of case 1, same order as pointXs1.
     */
    int[] pointYs1 = {
            46, //0
            123, //1
            189, //2
            248,  //3

            257,  //4
            280,   //5

            398,  //6
            342,   //7

            335,  //8

            352, //9

            386, //10
            241, //11
            223, //12
    };

    // Case 2
    Arrow[] particles2;
    /**
     * One trail over all seventeen points that closes back on point 10.
     */
    ArrowTrail trail2a;
    /**
     * Seventeen X values paired with pointYs2.
     */
    int[] pointXs2 = {
            111, //0
            153, //1
            182, //2
            282, //3
            361, //4
            433, //5

            390, //6
            331, //7
            314, //8
            270, //9
            253, //10
            233, //11
            239, //12
            263, //13
            285, //14
            290,//15
            278//16
    };

    /**
     * Y values of case 2, same order as pointXs2.
     */
    int[] pointYs2 = {
            422, //0
            441, //1
            413, //2
            408, //3
            414, //4
            432, //5

            392, //6
            309, //7
            268, //8
            158, //9
            105, //10
            78, //11
            47, //12
            35, //13
            50, //14
            86,//15
            111//16
    };

    /**
     * Holds no setup of its own: the groups and the SpriteBatch come from field initialisers, and
     * nothing is shown until setTextures and resize have run.
     */
    public ParticleScene() {

    }

    /**
     * Textures for this scene arrive through setTextures; this single-texture form ignores its
     * argument.
     */
    @Override
    public void setTexture(Texture texture) {
    }

    /**
     * Must be called before resize, since resize calls buildPath, which passes these textures to
     * every new Arrow and ArrowTrail; a later call only shows on the next rebuild.
     */
    @Override
    public void setTextures(Texture starTexture, Texture lineTexture) {
        this.starTexture = starTexture;
        this.lineTexture = lineTexture;
    }

    /**
     * Sets up the scene for a new drawing-area size: it resets fades and timers, rebuilds the
     * current figure, restarts the cycle if animating and recentres the drawing area in the
     * window.
     */
    @Override
    public void resize(int width, int height, Matrix4 mx) {
        screenWidth = width;
        screenHeight = height;
        // Dropping all actions first keeps repeated resizes from stacking several forever-loops on
        // the stage actor and cancels any half-done fade on the groups.
        stage.clearActions();
        particleGroup.clearActions();
        lineGroup.clearActions();
        // alpha(1f) has no duration, so the groups become fully opaque on their next act, even if
        // resize came in the middle of a fade-out.
        particleGroup.addAction(Actions.alpha(1f));
        lineGroup.addAction(Actions.alpha(1f));

        // Syncing step with the rebuilt case makes the cycle go on from this figure; with
        // currentCase 5 the next swap builds figure 6.
        buildPath(currentCase);
        step = currentCase;

        // Each round lasts 10 + 3 = 13 seconds: the groups fade out over 2 of the 3 waiting
        // seconds, so the swap happens while they are invisible, and the 2-second fade-in overlaps
        // the next 10-second wait.
        if (animating) {
            // Cycle through the paths: wait, fade out, then switch to the next one and fade in
            stage.addAction(Actions.forever(
                    Actions.sequence(
                            Actions.delay(10f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    particleGroup
                                            .addAction(Actions.alpha(0f, 2f));
                                    lineGroup
                                            .addAction(Actions.alpha(0f, 2f));
                                };
                            }), Actions.delay(3f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // step counts up and wraps after the last figure: from 12 it
                                    // becomes 13, which is above 12, so it resets to 0 and figure
                                    // 0 is built next.
                                    step++;
                                    if (step > 12)
                                        step = 0;
                                    buildPath(step);
                                    particleGroup
                                            .addAction(Actions.fadeIn(2f));
                                    lineGroup
                                            .addAction(Actions.fadeIn(2f));
                                }
                            }))));
        }

        // Centres the drawing area in the window; with a 1080-wide window and a 500-wide area,
        // offsetX = (1080 - 500) / 2 = 290.
        offsetX = (Gdx.graphics.getWidth() - screenWidth) / 2f;
        offsetY = (Gdx.graphics.getHeight() - screenHeight) / 2f;

        // Maps the batch one unit to one window pixel with the origin at the bottom left, matching
        // the window-based offsets above.
        batch.getProjectionMatrix().setToOrtho2D(0f, 0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Private batch that update draws with; its projection is reset on every resize and dispose
     * releases it.
     */
    SpriteBatch batch = new SpriteBatch();

    /**
     * Called once per frame; the scroll is subtracted from the centring offset, so scrolling by
     * (10, 0) moves the whole figure 10 units left.
     */
    @Override
    public void update(float scrollX, float scrollY) {

        // Both groups get the same position, so dots and the lines built from their coordinates
        // stay lined up.
        lineGroup.setPosition(offsetX - scrollX, offsetY - scrollY);
        lineGroup.act(Gdx.graphics.getDeltaTime());
        particleGroup.setPosition(offsetX - scrollX, offsetY - scrollY);
        particleGroup.act(Gdx.graphics.getDeltaTime());
        // The stage actor acts after the groups, so fades started by its run callbacks take effect
        // from the next frame's act.
        stage.act(Gdx.graphics.getDeltaTime());

        batch.begin();

        // Lines are drawn before dots so the dots appear on top; the fade actions change each
        // group's own alpha, which scene2d applies to the children's drawing.
        lineGroup.draw(batch, 1f);
        particleGroup.draw(batch, 1f);

        batch.end();
    }

    /**
     * Touches have no effect on this scene.
     */
    @Override
    public void onTouch(float x, float y) {

    }

    /**
     * Expects at least two entries: index 0 sets the line width and index 1 the dot size. For
     * example {2, 10} gives trails a width of 2 and dots a size of 10 * 0.2 = 2, once the next
     * buildPath runs.
     */
    @Override
    public void setScale(float[] scale) {
        this.lineWidth = scale[0];
        this.dotSize = scale[1];
    }

    /**
     * Progress has no effect on this scene.
     */
    @Override
    public void setProgress(float progress) {
    }

    /**
     * Only stores the case; resize is what builds it and restarts the cycle from it.
     */
    public void setCurrentCase(int currentCase) {
        this.currentCase = currentCase;
    }

    /**
     * Takes effect on the next resize, which decides whether to add the cycling sequence.
     */
    @Override
    public void setMode(boolean animating) {
        this.animating = animating;

    }

    /**
     * Colour input has no effect on this scene.
     */
    @Override
    public void setColor(Matrix4 mx) {

    }

    /**
     * Releases both textures given to setTextures and the batch; setTextures must have been called
     * first, because dispose dereferences both texture fields.
     */
    @Override
    public void dispose() {
        lineTexture.dispose();
        starTexture.dispose();
        batch.dispose();
    }

    /**
     * Replaces whatever figure is shown with figure n. Each case makes one Arrow per table entry,
     * adds it to particleGroup at (pointXs[i], pointYs[i]), then builds trails by listing dot
     * indices in drawing order. A repeated index closes a loop, and a shared index joins two
     * trails at the same dot.
     */
    public void buildPath(int n) {

        // Both groups are emptied first so two figures never overlap; lineGroup is cleared here
        // and then handed to each new ArrowTrail.
        particleGroup.clearChildren();
        lineGroup.clearChildren();

        // Only values 0..12 match a case; any other n leaves both groups empty, so nothing is
        // drawn.
        switch (n) {
            case 0:
                // The dot array is sized from the X table, so the Y table must have at least as
                // many entries or the loop below goes past its end.
                particles0 = new Arrow[pointXs0.length];
                for (int i = 0; i < particles0.length; i++) {
                    // Dot size is dotSize scaled by 0.2, read at this moment, so the latest
                    // setScale value applies.
                    particles0[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles0[i].setPosition(pointXs0[i], pointYs0[i]);
                    particleGroup.addActor(particles0[i]);
                }

                // Trail vertices are read back from the dots' getX/getY rather than the tables, so
                // lines meet the dots wherever they were placed.
                trail0a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail0a.addPoint(particles0[0].getX(), particles0[0].getY());
                trail0a.addPoint(particles0[1].getX(), particles0[1].getY());
                trail0a.addPoint(particles0[2].getX(), particles0[2].getY());
                trail0a.addPoint(particles0[3].getX(), particles0[3].getY());
                trail0a.addPoint(particles0[4].getX(), particles0[4].getY());
                trail0a.addPoint(particles0[5].getX(), particles0[5].getY());
                trail0a.addPoint(particles0[6].getX(), particles0[6].getY());
                // Returning to point 3 closes the loop 3→4→5→6→3 after the run down from point 0.
                trail0a.addPoint(particles0[3].getX(), particles0[3].getY());
                trail0a.build();

                trail0b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail0b.addPoint(particles0[7].getX(), particles0[7].getY());
                trail0b.addPoint(particles0[8].getX(), particles0[8].getY());
                trail0b.addPoint(particles0[9].getX(), particles0[9].getY());
                trail0b.addPoint(particles0[10].getX(), particles0[10].getY());
                trail0b.addPoint(particles0[11].getX(), particles0[11].getY());
                trail0b.addPoint(particles0[12].getX(), particles0[12].getY());
                trail0b.addPoint(particles0[13].getX(), particles0[13].getY());
                // Ending on point 10 closes the loop 10→11→12→13→10 at the end of the tail that
                // starts at point 7.
                trail0b.addPoint(particles0[10].getX(), particles0[10].getY());
                trail0b.build();
                break;

            case 1:
                particles1 = new Arrow[pointXs1.length];
                for (int i = 0; i < particles1.length; i++) {
                    particles1[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles1[i].setPosition(pointXs1[i], pointYs1[i]);
                    particleGroup.addActor(particles1[i]);
                }


                // Polyline through points 0 to 10 in table order, with no repeated point.
                trail1a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail1a.addPoint(particles1[0].getX(), particles1[0].getY());
                trail1a.addPoint(particles1[1].getX(), particles1[1].getY());
                trail1a.addPoint(particles1[2].getX(), particles1[2].getY());
                trail1a.addPoint(particles1[3].getX(), particles1[3].getY());
                trail1a.addPoint(particles1[4].getX(), particles1[4].getY());
                trail1a.addPoint(particles1[5].getX(), particles1[5].getY());
                trail1a.addPoint(particles1[6].getX(), particles1[6].getY());
                trail1a.addPoint(particles1[7].getX(), particles1[7].getY());
                trail1a.addPoint(particles1[8].getX(), particles1[8].getY());
                trail1a.addPoint(particles1[9].getX(), particles1[9].getY());
                trail1a.addPoint(particles1[10].getX(), particles1[10].getY());

                trail1a.build();

                trail1b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                // Branches off the main trail at its third point (index 2) and runs through the
                // two extra points 11 and 12.
                trail1b.addPoint(particles1[2].getX(), particles1[2].getY());
                trail1b.addPoint(particles1[11].getX(), particles1[11].getY());
                trail1b.addPoint(particles1[12].getX(), particles1[12].getY());
                trail1b.build();

                break;

            case 2:

                particles2 = new Arrow[pointXs2.length];
                for (int i = 0; i < particles2.length; i++) {
                    particles2[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles2[i].setPosition(pointXs2[i], pointYs2[i]);
                    particleGroup.addActor(particles2[i]);
                }

                // One trail visits all seventeen points in order.
                trail2a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail2a.addPoint(particles2[0].getX(), particles2[0].getY());
                trail2a.addPoint(particles2[1].getX(), particles2[1].getY());
                trail2a.addPoint(particles2[2].getX(), particles2[2].getY());
                trail2a.addPoint(particles2[3].getX(), particles2[3].getY());
                trail2a.addPoint(particles2[4].getX(), particles2[4].getY());
                trail2a.addPoint(particles2[5].getX(), particles2[5].getY());
                trail2a.addPoint(particles2[6].getX(), particles2[6].getY());
                trail2a.addPoint(particles2[7].getX(), particles2[7].getY());
                trail2a.addPoint(particles2[8].getX(), particles2[8].getY());
                trail2a.addPoint(particles2[9].getX(), particles2[9].getY());
                trail2a.addPoint(particles2[10].getX(), particles2[10].getY());
                trail2a.addPoint(particles2[11].getX(), particles2[11].getY());
                trail2a.addPoint(particles2[12].getX(), particles2[12].getY());
                trail2a.addPoint(particles2[13].getX(), particles2[13].getY());
                trail2a.addPoint(particles2[14].getX(), particles2[14].getY());
                trail2a.addPoint(particles2[15].getX(), particles2[15].getY());
                trail2a.addPoint(particles2[16].getX(), particles2[16].getY());
                // Going back to point 10 turns points 10..16 into a closed loop at the end of the
                // trail.
                trail2a.addPoint(particles2[10].getX(), particles2[10].getY());
                trail2a.build();

                break;

            case 3:
                particles3 = new Arrow[pointXs3.length];
                for (int i = 0; i < particles3.length; i++) {
                    particles3[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles3[i].setPosition(pointXs3[i], pointYs3[i]);
                    particleGroup.addActor(particles3[i]);
                }

                // Straight polyline through all four points in order.
                trail3a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail3a.addPoint(particles3[0].getX(), particles3[0].getY());
                trail3a.addPoint(particles3[1].getX(), particles3[1].getY());
                trail3a.addPoint(particles3[2].getX(), particles3[2].getY());
                trail3a.addPoint(particles3[3].getX(), particles3[3].getY());
                trail3a.build();

                break;

            case 4:
                particles4 = new Arrow[pointXs4.length];
                for (int i = 0; i < particles4.length; i++) {
                    particles4[i] = new Arrow(starTexture, dotSize * 0.2f);
                    // Case 4 alone lowers every dot by 100; the trails below read the shifted
                    // positions, so the lines move with the dots. Point 0 ends up at (156, 51).
                    particles4[i].setPosition(pointXs4[i], pointYs4[i] - 100);
                    particleGroup.addActor(particles4[i]);
                }

                // First trail runs through points 0..5 and ends at point 5.
                trail4a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail4a.addPoint(particles4[0].getX(), particles4[0].getY());
                trail4a.addPoint(particles4[1].getX(), particles4[1].getY());
                trail4a.addPoint(particles4[2].getX(), particles4[2].getY());
                trail4a.addPoint(particles4[3].getX(), particles4[3].getY());
                trail4a.addPoint(particles4[4].getX(), particles4[4].getY());
                trail4a.addPoint(particles4[5].getX(), particles4[5].getY());
                trail4a.build();

                // Second trail goes 6→7→8, passes through point 5 where the first trail ends, and
                // goes on to 9→10→11.
                trail4b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail4b.addPoint(particles4[6].getX(), particles4[6].getY());
                trail4b.addPoint(particles4[7].getX(), particles4[7].getY());
                trail4b.addPoint(particles4[8].getX(), particles4[8].getY());
                trail4b.addPoint(particles4[5].getX(), particles4[5].getY());
                trail4b.addPoint(particles4[9].getX(), particles4[9].getY());
                trail4b.addPoint(particles4[10].getX(), particles4[10].getY());
                trail4b.addPoint(particles4[11].getX(), particles4[11].getY());
                trail4b.build();

                break;

            case 5:
                particles5 = new Arrow[pointXs5.length];
                for (int i = 0; i < particles5.length; i++) {
                    particles5[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles5[i].setPosition(pointXs5[i], pointYs5[i]);
                    particleGroup.addActor(particles5[i]);
                }

                // Outline that skips points 5 and 8, taking the path 0..4, 6, 7, 9..12 and closing
                // back on point 0.
                trail5a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail5a.addPoint(particles5[0].getX(), particles5[0].getY());
                trail5a.addPoint(particles5[1].getX(), particles5[1].getY());
                trail5a.addPoint(particles5[2].getX(), particles5[2].getY());
                trail5a.addPoint(particles5[3].getX(), particles5[3].getY());
                trail5a.addPoint(particles5[4].getX(), particles5[4].getY());
                trail5a.addPoint(particles5[6].getX(), particles5[6].getY());
                trail5a.addPoint(particles5[7].getX(), particles5[7].getY());
                trail5a.addPoint(particles5[9].getX(), particles5[9].getY());
                trail5a.addPoint(particles5[10].getX(), particles5[10].getY());
                trail5a.addPoint(particles5[11].getX(), particles5[11].getY());
                trail5a.addPoint(particles5[12].getX(), particles5[12].getY());
                trail5a.addPoint(particles5[0].getX(), particles5[0].getY());
                trail5a.build();

                // Spur from point 4 to point 5, the first point the outline skipped.
                trail5b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail5b.addPoint(particles5[4].getX(), particles5[4].getY());
                trail5b.addPoint(particles5[5].getX(), particles5[5].getY());
                trail5b.build();

                // Spur from point 7 to point 8, the other skipped point.
                trail5c = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail5c.addPoint(particles5[7].getX(), particles5[7].getY());
                trail5c.addPoint(particles5[8].getX(), particles5[8].getY());
                trail5c.build();

                break;

            case 6:
                particles6 = new Arrow[pointXs6.length];
                for (int i = 0; i < particles6.length; i++) {
                    particles6[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles6[i].setPosition(pointXs6[i], pointYs6[i]);
                    particleGroup.addActor(particles6[i]);
                }

                // Main trail through points 0..3.
                trail6a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail6a.addPoint(particles6[0].getX(), particles6[0].getY());
                trail6a.addPoint(particles6[1].getX(), particles6[1].getY());
                trail6a.addPoint(particles6[2].getX(), particles6[2].getY());
                trail6a.addPoint(particles6[3].getX(), particles6[3].getY());
                trail6a.build();

                // Branch from point 2 of the main trail out to point 4.
                trail6b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail6b.addPoint(particles6[2].getX(), particles6[2].getY());
                trail6b.addPoint(particles6[4].getX(), particles6[4].getY());
                trail6b.build();

                break;

            case 7:
                particles7 = new Arrow[pointXs7.length];
                for (int i = 0; i < particles7.length; i++) {
                    particles7[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles7[i].setPosition(pointXs7[i], pointYs7[i]);
                    particleGroup.addActor(particles7[i]);
                }

                // Closed loop over points 0..5, ending back on point 0.
                trail7a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail7a.addPoint(particles7[0].getX(), particles7[0].getY());
                trail7a.addPoint(particles7[1].getX(), particles7[1].getY());
                trail7a.addPoint(particles7[2].getX(), particles7[2].getY());
                trail7a.addPoint(particles7[3].getX(), particles7[3].getY());
                trail7a.addPoint(particles7[4].getX(), particles7[4].getY());
                trail7a.addPoint(particles7[5].getX(), particles7[5].getY());
                trail7a.addPoint(particles7[0].getX(), particles7[0].getY());
                trail7a.build();


                // Branch that leaves the loop at point 2 and runs through points 6, 7 and 8.
                trail7b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail7b.addPoint(particles7[2].getX(), particles7[2].getY());
                trail7b.addPoint(particles7[6].getX(), particles7[6].getY());
                trail7b.addPoint(particles7[7].getX(), particles7[7].getY());
                trail7b.addPoint(particles7[8].getX(), particles7[8].getY());
                trail7b.build();
                break;

            case 8:
                particles8 = new Arrow[pointXs8.length];
                for (int i = 0; i < particles8.length; i++) {
                    particles8[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles8[i].setPosition(pointXs8[i], pointYs8[i]);
                    particleGroup.addActor(particles8[i]);
                }

                // Runs 0..4, jumps to 11 and comes back 11→10→9→3, so points 3, 4, 11, 10 and 9
                // form a closed loop with a tail from 0 to 3.
                trail8a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail8a.addPoint(particles8[0].getX(), particles8[0].getY());
                trail8a.addPoint(particles8[1].getX(), particles8[1].getY());
                trail8a.addPoint(particles8[2].getX(), particles8[2].getY());
                trail8a.addPoint(particles8[3].getX(), particles8[3].getY());
                trail8a.addPoint(particles8[4].getX(), particles8[4].getY());
                trail8a.addPoint(particles8[11].getX(), particles8[11].getY());
                trail8a.addPoint(particles8[10].getX(), particles8[10].getY());
                trail8a.addPoint(particles8[9].getX(), particles8[9].getY());
                trail8a.addPoint(particles8[3].getX(), particles8[3].getY());

                trail8a.build();

                // Spur from loop corner 4 to point 5.
                trail8b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail8b.addPoint(particles8[4].getX(), particles8[4].getY());
                trail8b.addPoint(particles8[5].getX(), particles8[5].getY());
                trail8b.build();

                // Branch from loop corner 11 through points 12 and 13.
                trail8c = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail8c.addPoint(particles8[11].getX(), particles8[11].getY());
                trail8c.addPoint(particles8[12].getX(), particles8[12].getY());
                trail8c.addPoint(particles8[13].getX(), particles8[13].getY());
                trail8c.build();

                // Line from points 6..8 that joins the loop at point 9.
                trail8d = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail8d.addPoint(particles8[6].getX(), particles8[6].getY());
                trail8d.addPoint(particles8[7].getX(), particles8[7].getY());
                trail8d.addPoint(particles8[8].getX(), particles8[8].getY());
                trail8d.addPoint(particles8[9].getX(), particles8[9].getY());
                trail8d.build();

                break;

            case 9:
                particles9 = new Arrow[pointXs9.length];
                for (int i = 0; i < particles9.length; i++) {
                    particles9[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles9[i].setPosition(pointXs9[i], pointYs9[i]);
                    particleGroup.addActor(particles9[i]);
                }

                // 0→4→5→0 makes a closed triangle, then the same trail goes on from point 0 down
                // through points 1, 2 and 3.
                trail9a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail9a.addPoint(particles9[0].getX(), particles9[0].getY());
                trail9a.addPoint(particles9[4].getX(), particles9[4].getY());
                trail9a.addPoint(particles9[5].getX(), particles9[5].getY());
                trail9a.addPoint(particles9[0].getX(), particles9[0].getY());
                trail9a.addPoint(particles9[1].getX(), particles9[1].getY());
                trail9a.addPoint(particles9[2].getX(), particles9[2].getY());
                trail9a.addPoint(particles9[3].getX(), particles9[3].getY());
                trail9a.build();

                // Branch from triangle corner 5 through points 6 and 7.
                trail9b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail9b.addPoint(particles9[5].getX(), particles9[5].getY());
                trail9b.addPoint(particles9[6].getX(), particles9[6].getY());
                trail9b.addPoint(particles9[7].getX(), particles9[7].getY());
                trail9b.build();

                break;


            case 10:
                particles10 = new Arrow[pointXs10.length];
                for (int i = 0; i < particles10.length; i++) {
                    particles10[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles10[i].setPosition(pointXs10[i], pointYs10[i]);
                    particleGroup.addActor(particles10[i]);
                }

                // Polyline over points 0..11 in order.
                trail10a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail10a.addPoint(particles10[0].getX(), particles10[0].getY());
                trail10a.addPoint(particles10[1].getX(), particles10[1].getY());
                trail10a.addPoint(particles10[2].getX(), particles10[2].getY());
                trail10a.addPoint(particles10[3].getX(), particles10[3].getY());
                trail10a.addPoint(particles10[4].getX(), particles10[4].getY());
                trail10a.addPoint(particles10[5].getX(), particles10[5].getY());
                trail10a.addPoint(particles10[6].getX(), particles10[6].getY());
                trail10a.addPoint(particles10[7].getX(), particles10[7].getY());
                trail10a.addPoint(particles10[8].getX(), particles10[8].getY());
                trail10a.addPoint(particles10[9].getX(), particles10[9].getY());
                trail10a.addPoint(particles10[10].getX(), particles10[10].getY());
                trail10a.addPoint(particles10[11].getX(), particles10[11].getY());
                trail10a.build();

                // Runs 12→11→13→14, crossing the end of the first trail at point 11.
                trail10b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail10b.addPoint(particles10[12].getX(), particles10[12].getY());
                trail10b.addPoint(particles10[11].getX(), particles10[11].getY());
                trail10b.addPoint(particles10[13].getX(), particles10[13].getY());
                trail10b.addPoint(particles10[14].getX(), particles10[14].getY());
                trail10b.build();

                break;

            case 11:

                particles11 = new Arrow[pointXs11.length];
                for (int i = 0; i < particles11.length; i++) {
                    particles11[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles11[i].setPosition(pointXs11[i], pointYs11[i]);
                    particleGroup.addActor(particles11[i]);
                }

                // Main polyline over points 0..10 in order.
                trail11a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail11a.addPoint(particles11[0].getX(), particles11[0].getY());
                trail11a.addPoint(particles11[1].getX(), particles11[1].getY());
                trail11a.addPoint(particles11[2].getX(), particles11[2].getY());
                trail11a.addPoint(particles11[3].getX(), particles11[3].getY());
                trail11a.addPoint(particles11[4].getX(), particles11[4].getY());
                trail11a.addPoint(particles11[5].getX(), particles11[5].getY());
                trail11a.addPoint(particles11[6].getX(), particles11[6].getY());
                trail11a.addPoint(particles11[7].getX(), particles11[7].getY());
                trail11a.addPoint(particles11[8].getX(), particles11[8].getY());
                trail11a.addPoint(particles11[9].getX(), particles11[9].getY());
                trail11a.addPoint(particles11[10].getX(), particles11[10].getY());
                trail11a.build();

                // Short line from point 11 to point 1 of the main polyline.
                trail11b = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail11b.addPoint(particles11[11].getX(), particles11[11].getY());
                trail11b.addPoint(particles11[1].getX(), particles11[1].getY());
                trail11b.build();

                // Runs 15→14→13→12 and joins the main polyline at point 8.
                trail11c = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail11c.addPoint(particles11[15].getX(), particles11[15].getY());
                trail11c.addPoint(particles11[14].getX(), particles11[14].getY());
                trail11c.addPoint(particles11[13].getX(), particles11[13].getY());
                trail11c.addPoint(particles11[12].getX(), particles11[12].getY());
                trail11c.addPoint(particles11[8].getX(), particles11[8].getY());
                trail11c.build();

                // Leaves the main polyline at point 9 and runs through points 16, 17 and 18.
                trail11d = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail11d.addPoint(particles11[9].getX(), particles11[9].getY());
                trail11d.addPoint(particles11[16].getX(), particles11[16].getY());
                trail11d.addPoint(particles11[17].getX(), particles11[17].getY());
                trail11d.addPoint(particles11[18].getX(), particles11[18].getY());
                trail11d.build();

                // Branches from point 16 of the previous trail through points 19 and 20.
                trail11e = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail11e.addPoint(particles11[16].getX(), particles11[16].getY());
                trail11e.addPoint(particles11[19].getX(), particles11[19].getY());
                trail11e.addPoint(particles11[20].getX(), particles11[20].getY());
                trail11e.build();

                // Short line from point 13, shared with trail11c, to point 21.
                trail11f = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail11f.addPoint(particles11[13].getX(), particles11[13].getY());
                trail11f.addPoint(particles11[21].getX(), particles11[21].getY());
                trail11f.build();

                break;

            case 12:

                particles12 = new Arrow[pointXs12.length];
                for (int i = 0; i < particles12.length; i++) {
                    particles12[i] = new Arrow(starTexture, dotSize * 0.2f);
                    particles12[i].setPosition(pointXs12[i], pointYs12[i]);
                    particleGroup.addActor(particles12[i]);
                }

                // Runs over points 0..10 and returns to point 1, so points 1..10 form a closed
                // loop with a tail from point 0.
                trail12a = new ArrowTrail(lineTexture, lineWidth, lineGroup);
                trail12a.addPoint(particles12[0].getX(), particles12[0].getY());
                trail12a.addPoint(particles12[1].getX(), particles12[1].getY());
                trail12a.addPoint(particles12[2].getX(), particles12[2].getY());
                trail12a.addPoint(particles12[3].getX(), particles12[3].getY());
                trail12a.addPoint(particles12[4].getX(), particles12[4].getY());
                trail12a.addPoint(particles12[5].getX(), particles12[5].getY());
                trail12a.addPoint(particles12[6].getX(), particles12[6].getY());
                trail12a.addPoint(particles12[7].getX(), particles12[7].getY());
                trail12a.addPoint(particles12[8].getX(), particles12[8].getY());
                trail12a.addPoint(particles12[9].getX(), particles12[9].getY());
                trail12a.addPoint(particles12[10].getX(), particles12[10].getY());
                trail12a.addPoint(particles12[1].getX(), particles12[1].getY());
                trail12a.build();

                break;
        }
    }

}
