package tools.math;

public class Size
{
	// Объект для хранения размера ширины и высоты.

	/** Высота. **/
	public float height;
	/** Ширина. **/
	public float width;

	/**
	 * Создаёт объект с нулевой шириной и высотой.
	 **/
	public Size()
	{
		this.height = 0;
		this.width = 0;
	}

	/**
	 * Конструктор.
	 * 
	 * @param width
	 *            Ширина.
	 * @param height
	 *            Высота.
	 **/
	public Size(float width, float height)
	{
		this.width = width;
		this.height = height;
	}
}
