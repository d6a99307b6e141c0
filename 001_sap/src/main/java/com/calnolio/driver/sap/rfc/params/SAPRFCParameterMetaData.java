package com.calnolio.driver.sap.rfc.params;

import static ln.base_data.i18n.UIText.DE;
import static ln.base_data.i18n.UIText.textDE;
import static ln.base_data.locale.DisplayDataFormatContextManager.toDisplayString;
import static ln.base_data.text.Text.safeValueOf;

import com.calnolio.driver.sap.SAPJDBCConnection;
import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;
import com.calnolio.lisa.jdbc.JDBCTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_data.i18n.UIText;

/**
 * Stellt die Metadaten für alle Input-Parameter ({@link SAPRFCCallInput}) und Ergebnisse ( {@link SAPRFCCallResult})
 * 
 * Aus den JCo Metadaten wird diese Daten für einen Parameter (im JCO auch Feld genannt genannnt) auf die {@link IMetaData} der {@link SAPRFCCall}-Methode abgebildet.
 *
 */
public class SAPRFCParameterMetaData
{
	/**
	 * Obligatorischer Prefix der Namen für Parameter ohne Feldnamen im JCo
	 */
	final static String fieldPrefix = "FIELD_";

	/**
	 * {@link Origin}
	 */
	private final Origin origin;

	/**
	 * Name des Parameters. Ist der JCo-Name leer oder hat er die Form {@link #fieldPrefix} + Ganzzahl, wird der Name des Parameters auf {@link #fieldPrefix} + fieldIndex gesetzt
	 */
	private final String name;
	
	/**
	 * Label des Parameters. Ist der JCo-Name leer oder hat er die Form {@link #fieldPrefix} + Ganzzahl, wird das Label des Parameters auf {@link #fieldPrefix} + fieldIndex gesetzt
	 */
	private final String label;
	
	/**
	 * Index des Feldes im JCo, -1 falls unbekannt.
	 */
	private final int fieldIndex;
	

	/**
	 * JCoType
	 * 
	 * @see {@link JCoMetaData#getType(int)}
	 */
	private final int jcoType;

	/**
	 * @see {@link JCoMetaData#getLength(int)}
	 */
	private final int length;

	/**
	 * @see {@link JCoMetaData#getDecimals(int)}
	 */
	private final int decimals;

	/**
	 * Beschreibung des Parameters, kann Null sein.
	 * 
	 * @see {@link JCoMetaData#getDescription(int)}
	 */
	private final String description;

	/**
	 * Ist der Paramter optional?
	 * 
	 * @see {@link JCoMetaData#isOptional(int)}
	 */
	private final boolean optional;

	/**
	 * Children bei einem Structure oder Table-Paramter. Bei einem anderen Typ ist diese Liste leer.
	 */
	private final List<SAPRFCParameterMetaData> children;
	
	/**
	 * TypeUtil um zu den Meta-Daten sinnvolle Auswertungen zu liefern
	 */
	private final JCoTypeUtil typeUtil;
	
	/**
	 * Anhand des QPN wird ein Object vom Typ {@link SAPRFCParameterMetaData} bereitgestellt
	 * 
	 * @param pParentPQN Namen des Structure/TableTemplate ohne dem Namen des parent-Feldes
	 * @param pChild Child, welches gelesn werden soll
	 * @return
	 */
	public static SAPRFCParameterMetaData createForChild(String pParentPQN, SAPRFCParameterMetaData pChild)
	{
		String qpn = pParentPQN + '.' + pChild.getName();
		
		// The label becomes the qualified name, such as "PARENT.CHILD", while the name stays the
		// plain child name. The copy is given no children, so grandchildren are not carried over.
		return new SAPRFCParameterMetaData(qpn, pChild.getName(), pChild.getFieldIndex(), pChild.getJCOType(), pChild.getLength(), pChild.getDecimals(), pChild.getDescription(), pChild.isOptional(), pChild.getOrigin(), null, pChild.typeUtil);
	}

	/**
	 * Erzeugt ein {@link SAPRFCParameterMetaData} im ParameterTree direkt mit allen seinen Kindern.
	 * 
	 * @param pMetaData
	 * @param pFieldIndex
	 * @param pOrigin
	 * @param pChildren
	 * @return
	 */
	public static SAPRFCParameterMetaData createForChildWithChildren(JCoMetaDataDelegate pMetaData, int pFieldIndex, Origin pOrigin, List<SAPRFCParameterMetaData> pChildren)
	{
		// This goes through the template-naming constructor, so FIELD_ renaming applies and every
		// child is requalified with this parameter's final name.
		return new SAPRFCParameterMetaData(pMetaData.getName(pFieldIndex), pFieldIndex, pMetaData.getType(pFieldIndex), pMetaData.getLength(pFieldIndex), pMetaData.getDecimals(pFieldIndex), pMetaData.getDescription(pFieldIndex), pMetaData.isOptional(pFieldIndex), pOrigin, pChildren, pMetaData.getJCoTypeUtil());
	}

	public static SAPRFCParameterMetaData create(String pName, JCoTypeUtil pTypeUtils)
	{
		// This is a placeholder with no JCo field: index -1, the invalid type, no length or
		// decimals, optional, and origin UNKNOWN.
		return new SAPRFCParameterMetaData(pName, -1, pTypeUtils.getInvalidType(), 0, 0, null, true, Origin.UNKNOWN, null, pTypeUtils);
	}

	
	/**
	 * Erzeugt eine neue Instanz mit neuen Kindern.
	 * 
	 * @param pChild
	 * @return
	 */
	public static SAPRFCParameterMetaData createWithNewChildren(SAPRFCParameterMetaData pChild, List<SAPRFCParameterMetaData> pNewChildren)
	{
		return new SAPRFCParameterMetaData(pChild.getName(), pChild.getFieldIndex(), pChild.getJCOType(), pChild.getLength(), pChild.getDecimals(), pChild.getDescription(), pChild.isOptional(), pChild.getOrigin(), pNewChildren, pChild.typeUtil);
	}

	/**
	 * Ertellt aus den Namen des Objektes mit dem übergebenen {@link Origin}
	 * 
	 * @param pChild
	 * @param pOrigin
	 * @return
	 */
	public static SAPRFCParameterMetaData create(SAPRFCParameterMetaData pChild, Origin pOrigin)
	{
		// Name, label and field index are kept, and only the origin is replaced. The child list is
		// copied by the constructor, but the child objects are shared.
		return new SAPRFCParameterMetaData(pChild.getLabelName(), pChild.getName(), pChild.getFieldIndex(), pChild.jcoType, pChild.length, pChild.decimals, pChild.description, pChild.isOptional(), pOrigin, pChild.children, pChild.typeUtil);
	}

	public SAPRFCParameterMetaData(String pLabelName, String pName, int pFieldIndex, int pJCoType, int pLength, int pDecimals, String pDescription, boolean pOptional, Origin pOrigin, List<SAPRFCParameterMetaData> pChildren, JCoTypeUtil pTypeUtil)
	{
		name = pName;
		label = pLabelName;
		fieldIndex = pFieldIndex;
		jcoType = pJCoType;
		origin = pOrigin;
		length = pLength;
		decimals = pDecimals;
		description = pDescription;
		optional = pOptional;
		typeUtil = pTypeUtil;

		if (pChildren != null)
		{
			// A private copy is always kept, so addChild and setChildren never change the caller's
			// list.
			children = new ArrayList<>(pChildren);
		}
		else
		{
			children = new ArrayList<>();// Keine NULL-References
		}
	}

	public SAPRFCParameterMetaData(String pTemplatePQN, int pFieldIndex, int pJCoType, int pLength, int pDecimals, String pDescription, boolean pOptional, Origin pOrigin, List<SAPRFCParameterMetaData> pChildren, JCoTypeUtil pTypeUtil)
	{
		fieldIndex = pFieldIndex;
		jcoType = pJCoType;
		origin = pOrigin;
		length = pLength;
		decimals = pDecimals;
		description = pDescription;
		optional = pOptional;
		typeUtil = pTypeUtil;

		// Wir ersetzen lediglich den QPN mit neuem Begin um den names zu setzen. Für die Kinder brauchen wir alle Werte
		if (pFieldIndex > -1 && pTemplatePQN.isEmpty())
		{
			name = fieldPrefix + pFieldIndex;
			label = name;
		}
		else if (pFieldIndex > -1 && pTemplatePQN.startsWith(fieldPrefix))
		{
			// Prüfe ob der Parameter als Zahl interpretiert werden kann
			String newName;
			try
			{
				// parseInt only tests whether the text after the prefix is an integer. "FIELD_7"
				// at field index 3 becomes "FIELD_3", while "FIELD_ABC" and a bare "FIELD_" keep
				// their name. "FIELD_-1" also parses, so it is renamed.
				Integer.parseInt(pTemplatePQN.substring(fieldPrefix.length()));
				newName = fieldPrefix + pFieldIndex;
			}
			catch (NumberFormatException e)
			{
				newName = pTemplatePQN;
			}
			name = newName;
			label = name;
		}
		else
		{
			name = pTemplatePQN;
			label = name;
		}
		
		if (pChildren != null && pChildren.size() > 0)
		{
			List<SAPRFCParameterMetaData> newChildren = new ArrayList<>(pChildren.size());

			for (SAPRFCParameterMetaData child : pChildren)
			{
				// Children are qualified with the final name set above, so their labels match the
				// parent's.
				newChildren.add(createForChild(name, child));
			}
			children = newChildren;
		}
		else
		{
			children = new ArrayList<>();
		}
	}

	/**
	 * @return the fieldIndex
	 */
	public int getFieldIndex()
	{
		return fieldIndex;
	}

	/**
	 * Erzeugt den String für die Default-Metadaten für diesen Parameter.
	 * 
	 * Für einen Parameter, der weder Structure noch Table ist, wird lediglich der Name des Parameters zurückgegeben.
	 * In diesem Fall wird davon ausgegeben, dass es sich um einen Einzelparamter handelt.
	 * 
	 * In allen anderen Fall handelt es sich um einen Parameter, der zusammengesetzte Daten besitzt.
	 * Der zurückgegebene String enthält in diesem Fall alle Subparameter in der Reihenfolge in der sie verarbeitet
	 * werden.
	 * 
	 * @return
	 */
	public String calcDefaultMetaData()
	{
		StringBuilder sb = new StringBuilder();
		if (isStructure() || isTable())
		{
			// This produces "S"("A", "B"). With no children it produces "S"("").
			sb.append("\"").append(getName()).append("\"(\"");
			for (int i = 0; i < getChildCount(); i++)
			{
				sb.append(getChildren().get(i).getName());
				if (i < getChildCount() - 1)
				{
					sb.append("\", \"");
				}
			}
			sb.append("\")");
		}
		else
		{
			sb.append("\"").append(getName()).append("\"");
		}
		return sb.toString();
	}

	/**
	 * Erzeugt einen Defaultwert in dem Fall, dass kein Defaultwert als Metadatum des {@link SAPRFCCall} gesetzt ist
	 * Für einen Einzelparameter setzt diese Methode ''<br>
	 * Beim Daten-Container entsprechend '(' und ')' und die Attribute in der Reihenfolge als ''
	 * 
	 * @param pAddComma gibt an, ob noch  eine Komma am Ende hinzugefügt werden soll.
	 * @param pParameterConverter liefert die Datentypen, die als Kommentar angehängt werden
	 * @return
	 */
	public String calcDefaultSelectQuery(boolean pAddComma, SAPJDBCConnection.SAPJDBCConverter pParameterConverter)
	{
		StringBuilder sb = new StringBuilder();
		if (isStructure() || isTable())
		{
			// For a structure with children A and B this yields: //       "S"("A", "B") = ('',
			// ''), // (typeA, typeB)
			sb.append("//       ").append(calcDefaultMetaData()).append(" = (");
			for (int i = 0; i < getChildCount(); i++)
			{
				sb.append("''");
				if (i < getChildCount() - 1)
				{
					sb.append(", ");
				}
			}
			sb.append(")");
			if (pAddComma)
			{
				sb.append(", ");
			}
			sb.append("// (");
			for (int i = 0; i < getChildCount(); i++)
			{
				SAPRFCParameterMetaData child = getChildren().get(i);
				sb.append(pParameterConverter.convertJDBCTypeToDataType(child.getLocalTypeName(), child.getJDBCType(), child.getColumnDisplaySize(), child.getLength(), child.getDecimals()));
				// The optional marker comes from the parent parameter, so every child column gets
				// the same marker.
				if (isOptional() && isInputParameter())
				{
					sb.append(" [optional]");
				}
				if (i < getChildCount() - 1)
				{
					sb.append(", ");
				}
			}
			sb.append(")\n");
		}
		else
		{
			sb.append("//       \"").append(getName()).append("\" = ''");
			if (pAddComma)
			{
				sb.append(", ");
			}
			sb.append("// ").append(pParameterConverter.convertJDBCTypeToDataType(getLocalTypeName(), getJDBCType(), getColumnDisplaySize(), getLength(), getDecimals()));
			if (isOptional() && isInputParameter())
			{
				sb.append(" [optional]");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	public void checkFormatFor(List<String> pInputs) throws SAPRFCParameterException
	{
		// Prüfe auf eine korrekte Anzahl an Werten
		if (isSingle())
		{
			if (pInputs.size() > 1)
				throw new SAPRFCParameterException(DE("Dem singulären Parameter wurden mehrere Werte zugeordnet."), getName());

			// A single parameter needs at least one value, because an empty list fails here.
			String input = pInputs.get(0);
			// Wir müssen nun prüfen, ob die Deklaration im SQL
			// zu den korrekten Datentypen passt
			switch (getJDBCType())
			{
				case Types.TIME:
					try
					{
						Time.valueOf(input);
					}
					catch (IllegalArgumentException e)
					{
						throw new SAPRFCParameterException(textDE("Die Uhrzeit der Zeichenkette '%1' für den Parameter entspricht nicht dem Uhrzeitformat (HH:MM:SS).").param("%1", safeValueOf(input)).build(), getName(), e);
					}
					break;
				case Types.DATE:
					try
					{
						Date.valueOf(input);
					}
					catch (IllegalArgumentException e)
					{
						throw new SAPRFCParameterException(textDE("Das Datum der Zeichenkette '%1' für den Parameter entspricht nicht dem Datumsformat (YYYY-MM-DD).").param("%1", safeValueOf(input)).build(), getName(), e);
					}
					break;
				case Types.DECIMAL:
				case Types.INTEGER:
					try
					{
						// INTEGER values go through the same digit-count check as DECIMAL, using
						// this parameter's length and decimals.
						if (!isValidDecimal(input, getLength(), getDecimals()))
						{
							throw new SAPRFCParameterException(textDE("Die Zeichenkette '%1' des Parameters entspricht nicht dem Format %2.").param("%1", safeValueOf(input)).param("%2", safeValueOf(getDecimalFormat())).build(), getName());
						}

					}
					catch (ParseException e)
					{
						throw new SAPRFCParameterException(e, getName());
					}
					break;
				case Types.VARCHAR:
					// The length is checked only for JCo types other than the string type, so
					// string-type values are not limited here.
					if (getJCOType() != typeUtil.getStringType())
					{
						if (input.length() > getLength())
						{
							throw new SAPRFCParameterException(textDE("Die Zeichenkette '%1' des Parameters ist länger als '%2' Zeichen.").param("%1", safeValueOf(input)).param("%2", getLength()).build(), getName());
						}
					}
					break;
			}
		}
		else
		{

			// A structure or table with no children makes this modulo throw ArithmeticException.
			if (!(pInputs.size() % getChildCount() == 0))
				throw new SAPRFCParameterException(DE("Die Anzahl der Eingabewerte entsprechen nicht einem Vielfachen der Anzahl der angegeben SubParametern."), getName());

			for (int i = 0; i < pInputs.size(); i++)
			{
				// Values are spread over the children in order, row by row. With 3 children and 6
				// values, value 4 is checked by child 1.
				getChildren().get(i % getChildCount()).checkFormatFor(Collections.singletonList(pInputs.get(i)));
			}
		}
	}

	public String getName()
	{
		return this.name;
	}
	
	public String getLabel()
	{
		return this.label;
	}

	public String getLabelName()
	{
		return this.label;
	}

	public boolean isStructure()
	{
		return jcoType == typeUtil.getStructureType();
	}

	public boolean isTable()
	{
		return jcoType == typeUtil.getTableType();
	}

	public boolean isSingle()
	{
		if (isStructure())
			return false;

		if (isTable())
			return false;

		return true;
	}

	public Origin getOrigin()
	{
		return origin;
	}

	public int getJCOType()
	{
		return jcoType;
	}

	public int getLength()
	{
		return length;
	}

	public int getDecimals()
	{
		return decimals;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	public int getJDBCType()
	{
		return typeUtil.getJDBCType(jcoType);
	}

	public String getLocalTypeName()
	{
		return typeUtil.getLocalTypeName(jcoType);
	}

	public String getDecimalFormat()
	{
		// For example, a DECIMAL with length 10 and 2 decimals gives the type name followed by
		// "(10,2)".
		return JDBCTypes.getTypeName(getJDBCType()) + "(" + getLength() + "," + getDecimals() + ")";
	}

	public int getColumnDisplaySize()
	{
		return length;
	}

	/**
	 * Prüft, ob die Liste {@link #children} bereits einen Paramter mit dem Namen des übergebenen Parameters enthält
	 * 
	 * @param pParameter
	 * @return
	 */
	public boolean subParameterListContains(SAPRFCParameterMetaData pParameter)
	{
		for (SAPRFCParameterMetaData existingParam : children)
		{
			if (existingParam.getName().equals(pParameter.getName()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Löscht die Sub-Eigenschaften des Objektes und fügt die übergebenen in {@link #children} ein.
	 * 
	 * @param pChildren
	 */
	public void setChildren(List<SAPRFCParameterMetaData> pChildren)
	{
		// Passing this object's own getChildren() list leaves it empty, because it is cleared
		// before the copy.
		this.children.clear();
		this.children.addAll(pChildren);
	}

	/**
	 * @return the children
	 */
	public List<SAPRFCParameterMetaData> getChildren()
	{
		// This returns the live list, so changes made through it change this object.
		return children;
	}

	/**
	 * Fügt die übergebende Paramter in die Liste der {@link #children} ein.
	 * 
	 * @param pChild
	 */
	public void addChild(SAPRFCParameterMetaData pChild)
	{
		this.children.add(pChild);
	}

	public SAPRFCParameterMetaData getChild(String pName)
	{
		for (SAPRFCParameterMetaData child : children)
		{
			if (child.getName().equals(pName))
				return child;
		}
		return null;
	}

	public int getChildCount()
	{
		return children.size();
	}

	public boolean isOptional()
	{
		return optional;
	}

	public boolean isInputParameter()
	{
		// Only IMPORT counts as input. EXPORT, TABLE and UNKNOWN do not.
		return getOrigin() == Origin.IMPORT;
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (pObject instanceof SAPRFCParameterMetaData)
		{
			SAPRFCParameterMetaData other = (SAPRFCParameterMetaData) pObject;

			// Equality looks only at the name and at the child names in order. Types, lengths and
			// origin are ignored, which matches hashCode using only the name.
			if (!getName().equals(other.getName()))
				return false;

			if (children == null && other.children == null)
				return true;

			if (children == null || other.children == null)
				return false;

			if (children.size() != other.children.size())
				return false;

			for (int i = 0; i < children.size(); i++)
			{
				if (!children.get(i).getName().equals(other.getChildren().get(i).getName()))
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Erstellt eine Kopie des Objektes mit einer eigenen Liste der Kinder
	 * 
	 * @return
	 */
	SAPRFCParameterMetaData copy()
	{
		// This is a shallow copy. The list is new, but it holds the same child instances.
		return new SAPRFCParameterMetaData(label, name, fieldIndex, jcoType, length, decimals, description, optional, origin, children, typeUtil);
	}

	/**
	 * Prüft, ob der übergebende String ein gültiger Wert für eine Zahl mit [pLength] Stellen und [pDecimals] Nachkommastellen ist.
	 * 
	 * Ist der Wert gültig, so wird true zurückgegeben, andernfalls false. Enthält der Wert ungültige Zeichen oder Nachkommastellen
	 * bei [pDecimals] == 0, wird eine {@link ParseException} geworfen
	 * 
	 * @param pInput
	 * @param pLength
	 * @param pDecimals
	 * @return
	 * @throws ParseException
	 */
	private static boolean isValidDecimal(String pInput, int pLength, int pDecimals) throws ParseException
	{
		int commaIndex = -1;
		int partStart = 0;
		try
		{
			commaIndex = pInput.indexOf(',');
			if (commaIndex == -1)
			{
				// Nur Integerzahlen wurden angegeben, Prüfe, ob deren Anzahl der Länge des Parameters entspricht
				if (countDigits(pInput) > pLength)
					return false;
				else
					return true;
			}
			// A comma is accepted only when the parameter has decimals. Otherwise the value counts
			// as containing an invalid character.
			if (pDecimals == 0)
				throw new ParseException("", commaIndex);
			// Prüfe, ob im ganzen Zahlenteil genügend Platz für alle Ziffern ist und im mathematischen Teil
			int integerDigits = countDigits(pInput.substring(0, commaIndex));
			partStart = commaIndex + 1;
			if (integerDigits <= pLength - pDecimals && countDigits(pInput.substring(partStart)) <= pDecimals)
			{
				return true;
			}
			return false;
		}
		catch (ParseException e)
		{
			UIText msg = textDE("Die Dezimalzahl: %1 enthält ungültige Zeichen.").param("%1", safeValueOf(pInput)).build();
			// The inner message is replaced, and the offset is shifted by the start of the part that
			// failed. An error in the fraction of "12,3x" is at inner offset 1, so it reports 3+1 = 4.
			// The decimals == 0 case reports the comma index itself.
			throw new ParseException(toDisplayString(msg), partStart + e.getErrorOffset());
		}
	}

	/**
	 * Prüft ob der übergebende String möglicherweise eine Zahl darstellt und gibt dann die Anzahl der Ziffern zurück.
	 * 
	 * Enthält der String außer einem führenden Vorzeichen andere Zeichen als Ziffern, so wird eine {@link ParseException} geworfen.
	 * 
	 * @param pInput
	 * @return
	 * @throws ParseException
	 */
	private static int countDigits(String pInput) throws ParseException
	{
		int count = 0;
		for (int i = 0; i < pInput.length(); i++)
		{
			char c = pInput.charAt(i);
			switch (c)
			{
				// The '-' case falls through to '+'. A sign at index 0 is skipped, and a sign
				// anywhere else reaches the digit check and throws. An empty string or a lone sign
				// counts 0 digits.
				case '-':

				case '+':
					// In the beginning a sign is ok
					if (i == 0)
						continue;
				default:
					break;
			}
			// Character.isDigit also accepts non-ASCII Unicode digits.
			if (Character.isDigit(c))
			{
				count++;
			}
			else
			{
				UIText msg = textDE("Der Wert: %1 ist keine gültige Zahl.").param("%1", safeValueOf(pInput)).build();
				throw new ParseException(toDisplayString(msg), i);
			}
		}
		return count;
	}

	/**
	 * Metadaten des Parameters. Er bezeichnet den Nutzungsort der Parameter/Metadaten
	 *
	 */
	public enum Origin
	{
		IMPORT, EXPORT, TABLE, UNKNOWN
	}
}
