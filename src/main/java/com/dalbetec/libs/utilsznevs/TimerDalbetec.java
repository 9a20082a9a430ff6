package com.dalbetec.libs.utilsznevs;

/*
 * Класс таймера
 */
public class TimerDalbetec {
	public float time = 0, totalTime; //текущее время и полное время.

	private boolean isStart = false; // Флаг запущено ли отсрабатывание
	private boolean isFinished = false; // Флаг финальной точки.

	/*
	 * При запуске вызывается функция остановки таймера и задания времени завершения
	 * @param totalTime время срабатывания таймера
	 */
	public TimerDalbetec(float totalTime) {
		setTotalTime(totalTime);
		// A new timer starts stopped with isFinished true, so it reports finished until startTimer
		// is called.
		stopTimer();
	}
	
	/*
	 * Установка времени остановки
	 */
	public void setTotalTime(float totalTime) {
		this.totalTime = totalTime;
	}	
	
	/*
	 * Обновление таймера
	 * пока таймер запущен и не завершён, прибавляем delta
	 * по достижении totalTime таймер завершает работу
	 */
	public void update(float delta) {
		if (isStart && !isFinished) {
			time += delta;
			// time is clamped so it never exceeds totalTime; a totalTime of 0 finishes on the
			// first update.
			if (time >= totalTime) {
				isFinished = true;
				time = totalTime;
			}			
		}
	}
	
	/*
	 * Перезапуск таймера
	 */
	public void restartTimer() {
		stopTimer();
		// stopTimer resets time to 0, so the timer starts again from zero.
		startTimer();
	}
	/*
	 * Запуск и разрешение таймера работы
	 */
	public void startTimer() {
		isStart = true;
		isFinished = false;
	}
	/*
	 * Остановка таймера
	 */
	public void stopTimer() {
		isFinished = true;
		isStart = false;
		time = 0;
	}
	/*
	 * Проверка на завершение работы таймера
	 * true, if finished
	 * false in other cases
	 */
	public boolean isFinished() {
		return isFinished;
	}	
}
