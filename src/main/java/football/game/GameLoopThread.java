/*
 * Drives the game at up to 60 frames per second by calling Playground.Go while Running is true;
 * SetRunning(false) ends the loop after the current frame.
 */
package football.game;

class GameLoopThread extends Thread {

    private Playground PlayGround;
    private final long FPS = 60;
    private volatile boolean Running = false;

    public GameLoopThread(Playground FootBallGround)
    {   super();
        PlayGround = FootBallGround;
    }

    public void SetRunning(boolean RunSet) {Running = RunSet;}

    @Override public void run()
    {   long StartTime, SleepTime;
        while (Running)
        {   StartTime = System.currentTimeMillis();
            PlayGround.Go();
            // Each frame gets 1000/60=16 ms; if Go takes 20 ms the sleep falls to 1 ms.
            SleepTime = (1000 / FPS) - (System.currentTimeMillis() - StartTime);
            try
            {   if (SleepTime > 0)
                    sleep(SleepTime);
                else
                    sleep(1);
            } catch (Exception ignored) {}
        }
    }
}
