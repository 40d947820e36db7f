package big7;

/**
 * Game states; command only tests NOGAME, PLAYING, PAUSE and WAITDEL.
 */
public enum gameStatus{
	NOGAME,READY,PLAYING,PAUSE,WIN,GAMEOVER,WAITDEL
	}
