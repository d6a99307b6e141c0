/*
 * Checks input strings against the parameter metadata of an RFC function and writes them into the
 * import or table parameter list of a JCo function. The constructor does all the checking: it
 * matches the given parameter's children against the function signature, makes sure every
 * mandatory child is present and checks the value format. After that, setFunctionInputParameter
 * writes the values. A single parameter takes only the first value, a structure takes one value
 * per field, and a table takes a flat list that fills one row after another.
 */
package com.calnolio.driver.sap.rfc.params;

import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoRecordDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoStructureDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.i18n.UIText;

/**
 * Nimmt einen Funktionszeiger der RFC-Schnittstelle jco, und einen Parameter (Input) entgegen, um diesen in den Funktionszeiger zu schreiben.
 */
public class SAPRFCRequestParameter {

   private final SAPRFCParameterMetaData functionMetaData;
   private final SAPRFCParameterMetaData parameterMetaData;
   private final List<String> inputValues;
   private final JCoFunctionDelegate function;

   /**
    * Konstruktor, Ignoriert die Kinder des Parameters. Validiert den User-Input.
    *
    * @param metaData    Metadaten des Funktionsbausteins.
    * @param inputValues Eingabewerte.
    * @param function    Ziel des Auftrags.
    * @throws SAPRFCParameterException Falls Validierung des Input fehlschlägt.
    */
   public SAPRFCRequestParameter(SAPRFCParameterMetaData metaData, List<String> inputValues, JCoFunctionDelegate function) throws SAPRFCParameterException {
      // The parameter metadata is the function metadata itself, so matchChildren returns it
      // unchanged and every child of the function counts as supplied.
      this(metaData, metaData, inputValues, function);
   }

   /**
    * Vollkonstruktor. Validiert den User-Input.
    *
    * @param functionMetaData  Metadaten des Funktionsbausteins.
    * @param parameterMetaData Metadaten des Parameters.
    * @param inputValues       Eingabewerte.
    * @param function          Ziel des Auftrags.
    * @throws SAPRFCParameterException Falls Validierung des Input fehlschlägt.
    */
   public SAPRFCRequestParameter(SAPRFCParameterMetaData functionMetaData, SAPRFCParameterMetaData parameterMetaData, List<String> inputValues,
                                 JCoFunctionDelegate function) throws SAPRFCParameterException {
      this.parameterMetaData = parameterMetaData;
      this.functionMetaData = functionMetaData;
      this.inputValues = inputValues;
      this.function = function;

      // Validation runs after the fields are set, and an exception here means no object is
      // created; the matched metadata built during validation is not kept, so the fields hold the
      // metadata as it was passed in.
      validateInput(functionMetaData, parameterMetaData, inputValues);
   }

   /**
    * Schreibt den Parameter in den Funktionszeiger.
    */
   public void setFunctionInputParameter() {
      if (functionMetaData.isSingle()) {
         // A single parameter always goes into the import list under the parameter's name,
         // whatever its origin; only the first input value is written.
         function.getImportParameterList().setValue(inputValues.get(0), parameterMetaData.getName());
      } else {
         switch (functionMetaData.getOrigin()) {
         case IMPORT:
            fillParameterList(function.getImportParameterList(), functionMetaData, parameterMetaData);
            break;
         case TABLE:
            fillParameterList(function.getTableParameterList(), functionMetaData, parameterMetaData);
            break;
         // Any origin other than IMPORT or TABLE cannot take input and fails at write time, not
         // during construction.
         default:
            throw new IllegalArgumentException("snh : Der Eingabe-Structure-Parameter ist ein 'Export'-Typ!");
         }
      }
   }

   public SAPRFCParameterMetaData getFunctionParameterMetaData() {
      return functionMetaData;
   }

   public List<String> getInputValues() {
      return inputValues;
   }

   private static void validateInput(SAPRFCParameterMetaData functionMetaData, SAPRFCParameterMetaData parameterMetaData, List<String> inputValues)
         throws SAPRFCParameterException {
      // The reassignment makes the required-children check and the format check see the matched
      // metadata, not the caller's.
      parameterMetaData = matchChildren(functionMetaData, parameterMetaData);
      checkRequiredChildren(functionMetaData, parameterMetaData);

      parameterMetaData.checkFormatFor(inputValues);
   }

   private static void checkRequiredChildren(SAPRFCParameterMetaData functionMetaData, SAPRFCParameterMetaData parameterMetaData)
         throws SAPRFCParameterException {
      if (!functionMetaData.isSingle()) {
         for (SAPRFCParameterMetaData childParam : functionMetaData.getChildren()) {
            // contains depends on equals; the matched children are taken from the function's own
            // list, so they compare equal to the signature entries. The error names the missing
            // child as function.child.
            if (!childParam.isOptional() && !parameterMetaData.getChildren().contains(childParam)) {
               throw new SAPRFCParameterException(UIText.DE("Der Pflichtparameter: konnte nicht gefunden werden."), functionMetaData.getName() + "."
                     + childParam.getName());
            }
         }
      }
   }

   private static SAPRFCParameterMetaData matchChildren(SAPRFCParameterMetaData functionMetaData, SAPRFCParameterMetaData parameterMetaData)
         throws SAPRFCParameterException {
      // With no explicit children, the whole function signature stands in for the parameter, so
      // the mandatory check that follows always passes.
      if (parameterMetaData.equals(functionMetaData) || parameterMetaData.getChildCount() == 0) {
         return functionMetaData;
      }

      List<SAPRFCParameterMetaData> children = parameterMetaData.getChildren();

      List<SAPRFCParameterMetaData> matchedChildren = new ArrayList<>(parameterMetaData.getChildCount());
      for (SAPRFCParameterMetaData child : children) {
         // Matched children keep the caller's order but are replaced by the signature's instances;
         // for example, input children B, A give the list B', A' from the function.
         int index = functionMetaData.getChildren().indexOf(child);

         if (index >= 0) {
            matchedChildren.add(functionMetaData.getChildren().get(index));
         } else {
            throw new SAPRFCParameterException(UIText.DE("Der Parameter konnte in der Funktionssignatur nicht gefunden werden."), child.getName());
         }
      }

      return SAPRFCParameterMetaData.createWithNewChildren(functionMetaData, matchedChildren);
   }

   /**
    * Fügt der JCo Liste die Werte in der gewünschten Darstellung hinzu.
    *
    * @param parameterList    Zielliste.
    * @param functionMetaData Metadaten der Funktion.
    * @param parameterMetaData Metadaten des zu setzenden Parameter.
    */
   private void fillParameterList(JCoParameterListDelegate parameterList, SAPRFCParameterMetaData functionMetaData,
                                  SAPRFCParameterMetaData parameterMetaData) {
      SAPRFCParameterMetaData metaData;
      // Without children, every field of the function is written in signature order; otherwise
      // only the caller's fields are written, in the caller's order.
      if (parameterMetaData.getChildren().size() == 0) {
         metaData = functionMetaData;
      } else {
         metaData = parameterMetaData;
      }

      if (functionMetaData.isStructure()) {
         JCoStructureDelegate structure = parameterList.getStructure(metaData.getName());

         // Value i goes to child i modulo the child count, so with 3 children a fourth value would
         // overwrite the first field.
         for (int i = 0; i < inputValues.size(); i++) {
            setRecordValue(metaData, structure, i, inputValues.get(i));
         }
      } else {
         JCoTableDelegate table = parameterList.getTable(metaData.getName());
         // The row count is values divided by children, using integer division; for example, 6
         // values and 3 children append 2 rows.
         table.appendRows(inputValues.size() / metaData.getChildren().size());

         table.setRow(0);
         for (int i = 0; i < inputValues.size(); i++) {
            String value = inputValues.get(i);

            try {
               setRecordValue(metaData, table, i, value);

               // After each full row the cursor moves on: with 3 children, i=2 moves to row 1 and
               // i=5 moves to row 2.
               if (((i + 1) % metaData.getChildren().size()) == 0) {
                  table.setRow((i + 1) / metaData.getChildren().size());
               }
            } catch (IllegalArgumentException e) {
               // passThrough hands back the same exception, which is rethrown unchanged.
               throw passThrough(e);
            }
         }
      }
   }

   private void setRecordValue(SAPRFCParameterMetaData metaData, JCoRecordDelegate record, int index, String value) {
      // The field is chosen by the index modulo the child count; for example, index 4 with 3
      // children picks child 1.
      String fieldName = metaData.getChildren().get(index % metaData.getChildren().size()).getName();
      // A name such as FIELD_2 is written by position 2; a FIELD_ name without a numeric suffix
      // falls through and is written by its name.
      if (fieldName.startsWith("FIELD_")) {
         try {
            final int fieldPos = Integer.parseInt(fieldName.substring("FIELD_".length()));
            record.setValue(value, fieldPos);
            return;
         } catch (NumberFormatException e) {
            // kein numerischer Feldname, Zugriff über den Namen
         }
      }
      record.setValue(value, fieldName);
   }

   private static IllegalArgumentException passThrough(IllegalArgumentException e) {
      return e;
   }
}
