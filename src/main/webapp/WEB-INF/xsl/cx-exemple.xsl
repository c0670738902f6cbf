<?xml version="1.0" encoding="UTF-8"?>
<!-- Page HTML de l'activité exemple (ancienne base d'action) : les beans sont dans root/beans -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" />
	<xsl:template match="/">
		<html>
			<head>
				<title>Personnes</title>
			</head>
			<body>
				<h1>Personnes</h1>
				<table>
					<xsl:for-each select="/root/beans/PersonneVO">
						<tr>
							<td class="nom"><xsl:value-of select="nom" /></td>
							<td class="age"><xsl:value-of select="age" /></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
