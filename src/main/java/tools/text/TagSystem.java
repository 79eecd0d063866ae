package tools.text;

/**
 * Tags have the form [type:text] or [text]. All searches work one character at a time.
 */
public class TagSystem
{
	/** Удаление любых тегов из текста. **/
	public static String getTextWithoutTags(String text)
	{
		String r = "";

		for (int p = 0; p < text.length(); p++)
		{
			String letter = text.substring(p, p + 1); // Текущий символ.

			if (isTag(text, p))
			{
				// p lands on the closing "]", and the loop increment then steps past it. For
				// example, "a[c:red]b" gives "ab".
				p = getTagEndPos(text, p, false); // Пропускаем тег.
			}
			else
			{
				r += letter;
			}

		}

		return r;
	}
	
	/** Определение, является ли блок тегом. **/
	public static boolean isTag(String text, int pos)
	{
		
		String currLetter; // Текущий символ при поиске тега.

		boolean tagBegin = false; // true, когда найдено начало тега.
		boolean tagEnd = false; // true, когда найден конец тега.

		for (int p1 = pos; p1 >= 0; p1--)
		{
			currLetter = text.substring(p1, p1 + 1);

			if (currLetter.equals("["))
			{
				tagBegin = true;
				break;
			}
			
			// A "]" at pos itself is the closing bracket of the tag being checked.
			if (currLetter.equals("]") && p1 != pos)
			{
				break;
			}

		}

		if (tagBegin) // Если найдено начало тега...
		{
			for (int p1 = pos; p1 < text.length(); p1++)
			{
				currLetter = text.substring(p1, p1 + 1); // Следующий символ.

				if (currLetter.equals("]"))
				{
					tagEnd = true;
					break;
				}

			}
		}

		if (tagBegin && tagEnd)
		{
			return true;
		}

		return false;
	}

	/**
	 * Получение типа тега. Если нет тега, то returnNull.
	 * 
	 * @verifyTag Проверить, является ли блок тегом, перед выполнением действий.
	 **/
	public static String getTagType(String text, int pos, boolean verifyTag)
	{

		boolean correctTag = true; // Правильность тега.

		if (verifyTag)
		{
			correctTag = isTag(text, pos); // Проверка правильности тега.
		}

		String currLetter; // Текущий символ.

		if (correctTag)
		{
			int p1 = getTagStartPos(text, pos, false) + 1; // Счётчик для циклов.

			String type = ""; // Тип тега.

			// Цикл считывает тип тега.
			for (; p1 < text.length(); p1++)
			{
				currLetter = text.substring(p1, p1 + 1); // Текущий символ.

				if (currLetter.equals("]"))
				{
					return null;
				}

				if (currLetter.equals(":"))
				{
					// Найден разделитель типа и значения.
					return type;
				}
				else
				{
					type += currLetter;
				}

			}
		}

		return null;
	}

	/**
	 * Получение текста из тега. Если нет тега, то returnNull.
	 * 
	 * @verifyTag Проверить, является ли блок тегом, перед выполнением действий.
	 **/
	public static String getTagText(String text, int pos, boolean verifyTag)
	{
		boolean correctTag = true; // Правильность тега.

		if (verifyTag)
		{
			correctTag = isTag(text, pos); // Проверка правильности тега.
		}

		String value = null; // Значение тега.

		if (correctTag)
		{
			int start = getTagStartPos(text, pos, false); // Начало тега.
			int end = getTagEndPos(text, pos, false); // Конец тега.
			String type = getTagType(text, pos, false); // Тип тега.

			if (type != null)
			{
				// For "[c:red]", start moves from 0 to 2, so the substring (3,6) gives "red". For
				// "[hi]", the substring (1,3) gives "hi".
				start = start + type.length() + 1; // ([]) -> [(type:)]
			}

			if (start != -1 && end != -1)
			{
				value = text.substring(start + 1, end); // Получение значения тега.
			}
		}

		return value;
	}

	/**
	 * Получение позиции, на которой начинается открывающая скобка тега. Если не
	 * находится, возвращается -1.
	 * 
	 * @verifyTag Проверить, является ли блок тегом, перед выполнением действий.
	 **/
	public static int getTagStartPos(String text, int pos, boolean verifyTag)
	{

		if (verifyTag && !isTag(text, pos))
		{
			return -1; // Проверка правильности тега.
		}

		String currLetter; // Текущий символ при считывании тега.

		// Unlike isTag, this scan does not stop at "]", so without verifyTag it can return the "["
		// of an earlier tag.
		for (int p1 = pos; p1 >= 0; p1--)
		{
			currLetter = text.substring(p1, p1 + 1); // Текущий символ.

			if (currLetter.equals("["))
			{
				return p1;
			}

		}

		return -1;
	}

	/**
	 * Получение позиции, на которой начинается закрывающая скобка тега. Если не
	 * находится, возвращается -1.
	 * 
	 * @verifyTag Проверить, является ли блок тегом, перед выполнением действий.
	 **/
	public static int getTagEndPos(String text, int pos, boolean verifyTag)
	{
		boolean correctTag = true; // Правильность тега.

		if (verifyTag)
		{
			correctTag = isTag(text, pos); // Проверка правильности тега.
		}

		String currLetter; // Текущий символ при считывании тега.

		if (correctTag)
		{
			// The scan includes pos itself and returns the first "]" found at or after it.
			for (int p1 = pos; p1 < text.length(); p1++)
			{
				currLetter = text.substring(p1, p1 + 1); // Текущий символ.

				if (currLetter.equals("]"))
				{
					return p1;
				}

			}
		}

		return -1;
	}
}
